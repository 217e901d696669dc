/*
 * Runs the in-game test of a death message. After permission, sender and keyword checks, it parses
 * the arguments with TestContextBuilder and builds the message and a DeathContext through the
 * plugin's formatter. It then shows the executor a TestSummaryRenderer report, plays the
 * configured sound and particles, and optionally broadcasts. Parsing and permission failures
 * surface as TestException and unknown causes as IllegalArgumentException; both are caught, and
 * every path returns true, so Bukkit never prints its own usage text.
 */
package com.zalrovio.customdeathmessages.command.test;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.context.DeathContext;
import com.zalrovio.customdeathmessages.util.effects.ParticleManager;
import com.zalrovio.customdeathmessages.util.effects.SoundManager;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class TestCommand implements CommandExecutor {

    private final CustomDeathMessages plugin;
    private final TestContextBuilder contextBuilder;
    private final TestSummaryRenderer summaryRenderer;

    public TestCommand(CustomDeathMessages plugin) {
        this.plugin = plugin;
        this.contextBuilder = new TestContextBuilder(plugin);
        this.summaryRenderer = new TestSummaryRenderer(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission check
        if (!sender.hasPermission("cdm.test")) {
            // Messages come from the messages file with a built-in fallback; & codes are
            // translated, while the fallback already uses section signs.
            String msg = plugin.getMessagesManager().getMessages()
                    .getString("system-messages.no-permission-test", "§cYou do not have permission to use this command.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // Players-only check
        if (!(sender instanceof Player executor)) {
            String msg = plugin.getMessagesManager().getMessages()
                    .getString("system-messages.players-only", "§cOnly players can use this command.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        // Argument check
        if (args.length < 1 || !args[0].equalsIgnoreCase("test")) {
            String usageMsg = plugin.getMessagesManager().getMessages()
                    .getString("system-messages.usage-test",
                            "§cUsage: /cdm test <cause> OR /cdm test <player> <cause> [killer] [source] [global] [radius]");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', usageMsg));
            return true;
        }

        try {
            // Parse arguments
            TestContextBuilder.TestParams params = contextBuilder.parseArguments(args);
            
            // Resolve victim
            Player victim = contextBuilder.resolveVictim(executor, params);
            // Checked before any output, so testing on another player without cdm.test.others
            // sends only the error line.
            contextBuilder.validateVictimPermission(executor, victim);
            
            // Check for flags
            boolean globalSound = false;
            boolean globalParticles = false;
            // Flags are scanned over every argument after the keyword, independently of the
            // positional parsing, so their position does not matter; global turns on both, and the
            // other two turn on one each.
            for (int i = 1; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("global")) {
                    globalSound = true;
                    globalParticles = true;
                } else if (args[i].equalsIgnoreCase("global-sound")) {
                    globalSound = true;
                } else if (args[i].equalsIgnoreCase("global-particles")) {
                    globalParticles = true;
                }
            }
            
            // Validate cause
            EntityDamageEvent.DamageCause cause = contextBuilder.validateCause(params.causeArg);
            
            // Generate message
            String formattedMessage = plugin.getMessageFormatter().formatTestMessage(
                victim, params.killerName, params.killerSource, params.causeArg);

            // Create DeathContext for summary rendering
            DeathContext deathContext = plugin.getMessageFormatter().getContextFactory()
                .createForTest(victim, params.killerName, params.killerSource, cause);

            // Render test summary
            summaryRenderer.showTestSummary(executor, victim, formattedMessage, deathContext, params.isBroadcast);

            // One roll is shared by the sound and particle playback below; Math.random is in
            // [0,1), so a chance of 0.05 makes about one run in twenty epic, 0 never and 1 always.
            boolean isEpic = Math.random() < plugin.getConfigManager().getEpicDeathChance();
            // Sound playback
            if (plugin.getConfigManager().isPlaySoundOnDeath()) {
                SoundManager soundManager = new SoundManager(plugin);
                String permissionGroup = "default"; // Test command uses default group
                
                // The global branch plays the cached sound with the configured volume and pitch
                // and does not use the epic roll or the group.
                if (globalSound) {
                    // Global sound playback for testing
                    soundManager.playSoundGlobal(victim, plugin.getConfigManager().getCachedSound(), 
                        plugin.getConfigManager().getSoundVolume(), plugin.getConfigManager().getSoundPitch());
                } else {
                    // Normal localized sound playback
                    soundManager.playDeathSound(victim, plugin.getConfigManager(), plugin, permissionGroup, isEpic);
                }
            }
            
            // Particle playback
            if (plugin.getConfigManager().isPlayParticlesOnDeath()) {
                ParticleManager particleManager = new ParticleManager(plugin);
                
                // Likewise, the global particle branch passes the cached particle with its count,
                // offsets and extra directly, skipping the epic roll.
                if (globalParticles) {
                    // Global particle playback for testing
                    particleManager.spawnParticlesGlobal(victim, plugin.getConfigManager().getCachedParticle(), 
                        plugin.getConfigManager().getParticleCount(), plugin.getConfigManager().getParticleOffsetX(), 
                        plugin.getConfigManager().getParticleOffsetY(), plugin.getConfigManager().getParticleOffsetZ(), 
                        plugin.getConfigManager().getParticleExtra());
                } else {
                    // Normal localized particle playback
                    particleManager.spawnDeathParticles(victim, plugin.getConfigManager(), isEpic);
                }
            }

            // Broadcast if requested
            if (params.isBroadcast) {
                // Sent as already formatted to every online player, including the executor, who
                // also saw it in the summary.
                broadcastMessage(formattedMessage);
            }

        } catch (IllegalArgumentException e) {
            handleInvalidCause(sender);
        } catch (TestException e) {
            sender.sendMessage(ChatColor.RED + "Error: " + e.getMessage());
        }

        return true;
    }

    private void broadcastMessage(String message) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(message));
    }

    private void handleInvalidCause(CommandSender sender) {
        String invalidCauseMsg = plugin.getMessagesManager().getMessages()
                .getString("system-messages.invalid-cause", "§cInvalid cause. Use: {causes}");
        // Arrays.toString lists every constant in brackets, separated by commas, and that text
        // replaces the {causes} placeholder.
        invalidCauseMsg = invalidCauseMsg.replace("{causes}", Arrays.toString(EntityDamageEvent.DamageCause.values()));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', invalidCauseMsg));
    }
}
