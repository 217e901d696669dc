/*
 * Handles a player's death by skipping victims with the bypass permission, charging the victim
 * through the Vault manager, then replacing the vanilla death message with the formatter's text.
 * The text goes to the victim one tick later and to world or radius recipients in a scheduled
 * task. Sound, particles, title, action bar, screen darkening and lightning run inside the
 * handler. One random roll sets the epic flag shared by sound, particles, title and lightning, and
 * the victim's damage history is cleared last.
 */
package com.zalrovio.customdeathmessages.listener;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.broadcast.BroadcastManager;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;
import com.zalrovio.customdeathmessages.util.config.PermissionGroup;
import com.zalrovio.customdeathmessages.util.context.DeathContext;
import com.zalrovio.customdeathmessages.util.effects.ParticleManager;
import com.zalrovio.customdeathmessages.util.effects.SoundManager;
import com.zalrovio.customdeathmessages.util.formatter.MessageFormatter;
import com.zalrovio.customdeathmessages.util.tracking.DamageTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

// Listens for player deaths and dispatches custom death messages, sound, particles, and effects
public class DeathMessageListener implements Listener {
    private final MessageFormatter messageFormatter;
    private final ConfigManager configManager;
    private final DamageTracker damageTracker;
    private final BroadcastManager broadcastManager;

    // Injects dependencies for handling messages, config, and effects
    public DeathMessageListener(CustomDeathMessages plugin, MessageFormatter messageFormatter, ConfigManager configManager, DamageTracker damageTracker) {
        this.plugin = plugin;
        this.messageFormatter = messageFormatter;
        this.configManager = configManager;
        this.damageTracker = damageTracker;
        this.broadcastManager = new BroadcastManager(plugin);
    }

    /**
     * Used for scheduling, logging and reaching the Vault, messages, config and formatter
     * managers; the constructor assigns it even though it is declared below.
     */
    private final CustomDeathMessages plugin;
    // Handles player death event and triggers all custom effects and message logic
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        // Returning here leaves the event untouched, so the vanilla death message still shows and
        // no effects run.
        if (victim.hasPermission("cdm.bypass")) return;

        // Determine permission group for sounds
        String permissionGroup = PermissionGroup.DEFAULT.getConfigKey();
        // The group stays DEFAULT unless permission-based messages are on; the same key is used
        // for both the charge and the death sound.
        if (configManager.isUsePermissionBasedMessages()) {
            permissionGroup = PermissionGroup.fromPlayer(victim).getConfigKey();
        }
        // The cost defaults to 0.0 when unset. A false result ends the handler before the vanilla
        // message is cleared, so a failed charge keeps vanilla behaviour with no custom effects.
        if (!plugin.getVaultManager().chargePlayer(victim, configManager.getConfig().getDouble("cost-per-death-message", 0.0), permissionGroup)) return;

        // A null message suppresses the vanilla broadcast; every chat send below replaces it.
        event.setDeathMessage(null);

        // Determine if this is an epic death
        boolean isEpic = Math.random() < plugin.getConfigManager().getEpicDeathChance();
        // The epic flag above compares Math.random(), which is in [0,1), to the configured chance,
        // so 0.1 gives roughly one epic death in ten, 0 never, and 1 always.
        String formattedMessage = messageFormatter.formatDeathMessage(event);
        // Colour codes are stripped so the console log shows plain text.
        plugin.getLogger().info("Death Message: " + ChatColor.stripColor(formattedMessage));

        // Send message to victim
        if (configManager.isMessageToVictim()) {
            // The one-tick delay sends after the death is processed; the victim may have quit by
            // then, hence the online check.
            new org.bukkit.scheduler.BukkitRunnable() {
                @Override
                public void run() {
                    if (victim.isOnline()) {
                        victim.sendMessage(formattedMessage);
                    }
                }
            }.runTaskLater(plugin, 1L);
        }

        // Broadcast message from the main thread
        Bukkit.getScheduler().runTask(plugin, () -> {
            List<Player> recipients;
            // World mode wins over radius mode, and the victim is removed because they get their
            // own copy above.
            if (configManager.isMessageToWorld()) {
                recipients = new ArrayList<>(victim.getWorld().getPlayers());
                recipients.remove(victim);
            } else if (configManager.getMessageToRadius() > 0) {
                double radius = configManager.getMessageToRadius();
                recipients = victim.getWorld().getNearbyEntities(victim.getLocation(), radius, radius, radius).stream()
                    .filter(e -> e instanceof Player)
                    .map(e -> (Player) e)
                    .filter(p -> !p.equals(victim))
                    .collect(Collectors.toList());
            } else {
                // With neither option set, only the victim, if enabled, sees the chat message;
                // this chat path ignores the BroadcastManager modes used for titles.
                recipients = new ArrayList<>();
            }

            for (Player p : recipients) {
                p.sendMessage(formattedMessage);
            }
        });

        // Play sound with permission group support
        if (configManager.isPlaySoundOnDeath()) {
            // The permission group lets the sound differ by rank, and isEpic allows a distinct
            // epic sound.
            SoundManager soundManager = new SoundManager(plugin);
            soundManager.playDeathSound(victim, configManager, plugin, permissionGroup, isEpic);
        }

        // Spawn particles
        if (configManager.isPlayParticlesOnDeath()) {
            ParticleManager particleManager = new ParticleManager(plugin);
            particleManager.spawnDeathParticles(victim, configManager, isEpic);
        }

        // Built once from the event and used for placeholders in the normal title, subtitle and
        // action bar.
        DeathContext deathContext = messageFormatter.getContextFactory().createFromDeathEvent(event);
        if (configManager.isPlayTitleOnDeath()) {
        // Show title and subtitle
        ConfigManager.BroadcastMode mode = configManager.getBroadcastMode("title");
        // Mode and radius feed BroadcastManager.getRecipients, where RADIUS measures straight-line
        // distance and VICTIM_ONLY reaches just the victim.
        int radius = configManager.getBroadcastRadius("title");

        if (isEpic) {
        FileConfiguration messages = plugin.getMessagesManager().getMessages();
        // These defaults apply when the messages file lacks the keys.
        String epicTitle = messages.getString("system-messages.epic-title", "&6&lEPIC DEATH!");
        String epicSubtitle = messages.getString("system-messages.epic-subtitle", "&e{victim} died in style!");

        // Apply placeholder substitution for the epic subtitle
        epicSubtitle = plugin.getMessageFormatter().getPlaceholderRegistry().replacePlaceholders(
                epicSubtitle,
                new DeathContext(
                        victim, "", "", EntityDamageEvent.DamageCause.CUSTOM, plugin
                )
        );

        // The subtitle context is built from the victim with empty strings and cause CUSTOM, not
        // from deathContext. Timings are in ticks, giving a 0.5 s fade-in, 3.5 s on screen and 1 s
        // fade-out.
        broadcastManager.broadcastTitle(victim, mode, radius, 
                ChatColor.translateAlternateColorCodes('&', epicTitle),
                ChatColor.translateAlternateColorCodes('&', epicSubtitle), 10, 70, 20);
        } else {
        // The configured title and subtitle get death-context placeholders first, then & colour
        // codes are translated.
        broadcastManager.broadcastTitle(victim, mode, radius, 
                ChatColor.translateAlternateColorCodes('&', messageFormatter.getPlaceholderRegistry().replacePlaceholders(configManager.getDeathTitle(), deathContext)),
                ChatColor.translateAlternateColorCodes('&', messageFormatter.getPlaceholderRegistry().replacePlaceholders(configManager.getDeathSubtitle(), deathContext)), 
                10, 70, 20);
        }
        }

        if (configManager.isPlayActionBarOnDeath()) {
        // Show action bar notification
        ConfigManager.BroadcastMode mode = configManager.getBroadcastMode("actionbar");
        int radius = configManager.getBroadcastRadius("actionbar");
        // broadcastActionBar translates & codes again, so codes already turned into § pass through
        // unchanged.
        String actionBarMsg = ChatColor.translateAlternateColorCodes('&', messageFormatter.getPlaceholderRegistry().replacePlaceholders(configManager.getDeathActionBar(), deathContext));
        broadcastManager.broadcastActionBar(victim, mode, radius, actionBarMsg);
        }

        // Darken screen effect
        ParticleManager particleManager = new ParticleManager(plugin);
        // No config flag is checked here; the config manager is passed in with the victim.
        particleManager.spawnDarkenScreenEffect(victim, configManager, plugin);

        // Lightning for epic deaths
        if (isEpic) {
            org.bukkit.Location loc = victim.getLocation();
            // strikeLightningEffect shows lightning without damage or fire.
            loc.getWorld().strikeLightningEffect(loc);
        }

        // Runs after the message and contexts are built, so the next life starts with no recorded
        // damage.
        damageTracker.clear(victim);
    }
}
