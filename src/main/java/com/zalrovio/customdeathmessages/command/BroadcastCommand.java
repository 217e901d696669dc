/*
 * Executes the broadcast subcommand tree. After a cdm.broadcast permission check, the first
 * argument picks a handler. Most handlers parse a ConfigManager.BroadcastMode plus an optional
 * radius and effect name, then build a fresh SoundManager, ParticleManager or BroadcastManager for
 * that single call, with the sending player as the source. An unknown mode aborts with an error.
 * An unknown sound or particle name only warns and falls back to the default effect. Every path
 * returns true, so Bukkit never shows the command's usage text.
 */
package com.zalrovio.customdeathmessages.command;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.broadcast.BroadcastManager;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;
import com.zalrovio.customdeathmessages.util.effects.ParticleManager;
import com.zalrovio.customdeathmessages.util.effects.SoundManager;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BroadcastCommand implements CommandExecutor {
    private final CustomDeathMessages plugin;

    public BroadcastCommand(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Verificar permiso
        if (!sender.hasPermission("cdm.broadcast")) {
            sender.sendMessage(ChatColor.RED + "No permission! You need cdm.broadcast");
            return true;
        }

        // Verificar argumentos
        if (args.length < 1) {
            showHelp(sender);
            return true;
        }

        // The first argument is lowercased, so "SOUND" and "sound" pick the same handler. Any
        // unknown word falls through to the help text.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "sound" -> handleSoundBroadcast(sender, args);
            case "particle" -> handleParticleBroadcast(sender, args);
            case "message" -> handleMessageBroadcast(sender, args);
            case "test" -> handleTestBroadcast(sender, args);
            case "modes" -> showBroadcastModes(sender);
            case "global" -> handleGlobalBroadcast(sender, args);
            default -> showHelp(sender);
        }

        return true;
    }

    private void handleSoundBroadcast(CommandSender sender, String[] args) {
        // Sound, particle and message broadcasts need a player, because that player is passed as
        // the source of the effect.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this!");
            return;
        }

        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /cdm broadcast sound <GLOBAL|WORLD|RADIUS|VICTIM_ONLY> [radius] [sound]");
            player.sendMessage(ChatColor.GRAY + "Example: /cdm broadcast sound GLOBAL entity.player.death");
            return;
        }

        // The mode is uppercased before valueOf, so "radius" matches RADIUS. valueOf throws
        // IllegalArgumentException for any other name, and the catch below turns that into the
        // error reply.
        String modeStr = args[1].toUpperCase();
        ConfigManager.BroadcastMode mode;
        try {
            mode = ConfigManager.BroadcastMode.valueOf(modeStr);
        } catch (IllegalArgumentException e) {
            player.sendMessage(ChatColor.RED + "Invalid mode! Use: GLOBAL, WORLD, RADIUS, or VICTIM_ONLY");
            return;
        }

        // Parsear radio y sonido opcionales
        int radius = 50;
        Sound sound = Sound.ENTITY_PLAYER_DEATH;

        // The third argument is read by its shape. If it is all digits it is the radius, and the
        // fourth argument is the sound. Otherwise it is the sound, and the radius stays at 50. For
        // example, "sound RADIUS 20 block.note_block.pling" gives radius 20 with that sound, while
        // "sound GLOBAL entity.player.death" keeps radius 50.
        if (args.length > 2) {
            // The pattern admits only unsigned digits, so a parsed radius is zero or positive.
            if (args[2].matches("\\d+")) {
                radius = Integer.parseInt(args[2]);
                if (args.length > 3) {
                    sound = parseSound(sender, args[3]);
                }
            } else {
                sound = parseSound(sender, args[2]);
            }
        }

        // Ejecutar broadcast
        SoundManager soundManager = new SoundManager(plugin);
        // Volume and pitch are fixed at 1.0. The radius is passed for every mode, although the
        // reply below mentions it only for RADIUS.
        soundManager.playCustomSound(player, sound, 1.0f, 1.0f, mode, radius);

        // getKey().getKey() prints the key without its namespace, for example
        // "entity.player.death".
        player.sendMessage(ChatColor.GREEN + "✓ Broadcasted sound '" + sound.getKey().getKey() + "' with mode: " + mode +
                (mode == ConfigManager.BroadcastMode.RADIUS ? " (radius: " + radius + " blocks)" : ""));
    }

    private void handleParticleBroadcast(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this!");
            return;
        }

        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /cdm broadcast particle <GLOBAL|WORLD|RADIUS|VICTIM_ONLY> [radius] [particle]");
            player.sendMessage(ChatColor.GRAY + "Example: /cdm broadcast particle GLOBAL EXPLOSION");
            return;
        }

        String modeStr = args[1].toUpperCase();
        ConfigManager.BroadcastMode mode;
        try {
            mode = ConfigManager.BroadcastMode.valueOf(modeStr);
        } catch (IllegalArgumentException e) {
            player.sendMessage(ChatColor.RED + "Invalid mode! Use: GLOBAL, WORLD, RADIUS, or VICTIM_ONLY");
            return;
        }

        // Parsear radio y partícula opcionales
        int radius = 50;
        Particle particle = Particle.EXPLOSION;

        // The argument layout matches the sound handler. Particle names, however, go through
        // Particle.valueOf on the uppercased text, so they must be enum constant names such as
        // EXPLOSION, not namespaced keys.
        if (args.length > 2) {
            if (args[2].matches("\\d+")) {
                radius = Integer.parseInt(args[2]);
                if (args.length > 3) {
                    try {
                        particle = Particle.valueOf(args[3].toUpperCase());
                    } catch (IllegalArgumentException e) {
                        player.sendMessage(ChatColor.RED + "Invalid particle! Using default.");
                    }
                }
            } else {
                try {
                    particle = Particle.valueOf(args[2].toUpperCase());
                } catch (IllegalArgumentException e) {
                    player.sendMessage(ChatColor.RED + "Invalid particle! Using default.");
                }
            }
        }

        // Ejecutar broadcast
        ParticleManager particleManager = new ParticleManager(plugin);
        // The fixed 50 and the offset values here do not depend on the parsed radius; the radius
        // is passed as the final argument.
        particleManager.spawnCustomParticles(player, particle, 50, 0.5, 0.5, 0.5, 0.1, mode, radius);

        player.sendMessage(ChatColor.GREEN + "✓ Broadcasted particles '" + particle.name() + "' with mode: " + mode +
                (mode == ConfigManager.BroadcastMode.RADIUS ? " (radius: " + radius + " blocks)" : ""));
    }

    private void handleMessageBroadcast(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this!");
            return;
        }

        BroadcastManager broadcastManager = new BroadcastManager(plugin);

        // At least three arguments are needed: "message", the mode, and one or more words of text.
        if (args.length < 3) {
            player.sendMessage(ChatColor.RED + "Usage: /cdm broadcast message <GLOBAL|WORLD|RADIUS|VICTIM_ONLY> <message>");
            return;
        }

        String modeStr = args[1].toUpperCase();
        ConfigManager.BroadcastMode mode;
        try {
            mode = ConfigManager.BroadcastMode.valueOf(modeStr);
        } catch (IllegalArgumentException e) {
            player.sendMessage(ChatColor.RED + "Invalid mode! Use: GLOBAL, WORLD, RADIUS, or VICTIM_ONLY");
            return;
        }

        // The words from index 2 onward are rejoined with single spaces. For example, "message
        // WORLD &aHello there" becomes "&aHello there", and its & codes are then translated into
        // color codes.
        String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        // This command takes no radius argument. RADIUS always uses 50 blocks, and every other
        // mode gets 0.
        int radius = mode == ConfigManager.BroadcastMode.RADIUS ? 50 : 0;

        broadcastManager.broadcastMessage(player, mode, radius, ChatColor.translateAlternateColorCodes('&', message));
        player.sendMessage(ChatColor.GREEN + "✓ Broadcasted message with mode: " + mode);
    }

    private void handleTestBroadcast(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can test!");
            return;
        }

        BroadcastManager broadcastManager = new BroadcastManager(plugin);
        // The manager builds the whole report, and it is sent back unchanged.
        String result = broadcastManager.testBroadcastModes(player);
        sender.sendMessage(result);
    }

    /**
     * There is no player check up front. The global sound and message work from the console, and
     * only the particle branch needs a player as the spawn origin.
     */
    private void handleGlobalBroadcast(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /cdm broadcast global <sound|particle|message>");
            return;
        }

        String type = args[1].toLowerCase();
        BroadcastManager broadcastManager = new BroadcastManager(plugin);

        switch (type) {
            case "sound" -> {
                // The global sound is fixed, with no mode or name argument, and always plays
                // ENTITY_PLAYER_DEATH at volume and pitch 1.0.
                broadcastManager.broadcastGlobalSound(Sound.ENTITY_PLAYER_DEATH, 1.0f, 1.0f);
                sender.sendMessage(ChatColor.GREEN + "✓ Played global sound to all players!");
            }
            case "particle" -> {
                if (sender instanceof Player player) {
                    ParticleManager particleManager = new ParticleManager(plugin);
                    particleManager.spawnParticlesGlobal(player, Particle.EXPLOSION, 50, 0.5, 0.5, 0.5, 0.1);
                    sender.sendMessage(ChatColor.GREEN + "✓ Spawned global particles!");
                } else {
                    sender.sendMessage(ChatColor.RED + "Only players can spawn particles!");
                }
            }
            case "message" -> {
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Usage: /cdm broadcast global message <message>");
                    return;
                }
                // The text starts at index 2 because args[1] holds the word "message".
                String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                broadcastManager.broadcastGlobalMessage(ChatColor.translateAlternateColorCodes('&', message));
                sender.sendMessage(ChatColor.GREEN + "✓ Sent global message to all players!");
            }
            default -> sender.sendMessage(ChatColor.RED + "Invalid type! Use: sound, particle, or message");
        }
    }

    private void showBroadcastModes(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Broadcast Modes ===");
        sender.sendMessage(ChatColor.AQUA + "GLOBAL" + ChatColor.GRAY + " - All online players on the server");
        sender.sendMessage(ChatColor.AQUA + "WORLD" + ChatColor.GRAY + " - All players in the same world");
        sender.sendMessage(ChatColor.AQUA + "RADIUS" + ChatColor.GRAY + " - Players within specified radius");
        sender.sendMessage(ChatColor.AQUA + "VICTIM_ONLY" + ChatColor.GRAY + " - Only the player who died");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GOLD + "Current Config Settings:");
        // Both mode values are read from ConfigManager each time this runs, so they show whatever
        // that manager holds at that moment.
        sender.sendMessage(ChatColor.AQUA + "Sound Mode: " + ChatColor.WHITE + plugin.getConfigManager().getSoundBroadcastMode());
        sender.sendMessage(ChatColor.AQUA + "Particle Mode: " + ChatColor.WHITE + plugin.getConfigManager().getParticleBroadcastMode());
    }

    private void showHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Broadcast Command Help ===");
        sender.sendMessage(ChatColor.AQUA + "/cdm broadcast sound <mode> [radius] [sound]");
        sender.sendMessage(ChatColor.AQUA + "/cdm broadcast particle <mode> [radius] [particle]");
        sender.sendMessage(ChatColor.AQUA + "/cdm broadcast message <mode> <message>");
        sender.sendMessage(ChatColor.AQUA + "/cdm broadcast test - Test all modes");
        sender.sendMessage(ChatColor.AQUA + "/cdm broadcast modes - Show available modes");
        sender.sendMessage(ChatColor.AQUA + "/cdm broadcast global <sound|particle|message> - Global broadcast");
        sender.sendMessage(ChatColor.GRAY + "Modes: GLOBAL, WORLD, RADIUS, VICTIM_ONLY");
        sender.sendMessage(ChatColor.GRAY + "Permission: cdm.broadcast");
    }

    private Sound parseSound(CommandSender sender, String soundName) {
        try {
            // The name is lowercased and looked up under the minecraft namespace, so
            // "ENTITY.PLAYER.DEATH" resolves. Text with a character that is invalid in a key, such
            // as "minecraft:entity.player.death", makes NamespacedKey throw. The catch below
            // handles that, and the code falls back to the default with a warning.
            Sound sound = Registry.SOUNDS.get(NamespacedKey.minecraft(soundName.toLowerCase()));
            if (sound != null) return sound;
        } catch (Exception ignored) {}
        sender.sendMessage(ChatColor.RED + "Invalid sound! Using default.");
        return Sound.ENTITY_PLAYER_DEATH;
    }
}
