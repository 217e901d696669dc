package com.zalrovio.customdeathmessages.util.broadcast;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Manages broadcast functionality with different modes (global, world, radius, victim-only)
 */
public class BroadcastManager {

    /**
     * The plugin argument is ignored, so instances hold no state and can be created freely.
     */
    public BroadcastManager(CustomDeathMessages plugin) {
    }

    /**
     * Get the list of recipients based on broadcast mode
     */
    public List<Player> getRecipients(Player victim, ConfigManager.BroadcastMode mode, int radius) {
        // A null victim gives an empty list, so the broadcasts that only use recipients send
        // nothing.
        if (victim == null) {
            return new ArrayList<>();
        }

        // A null mode throws NullPointerException here.
        switch (mode) {
            case GLOBAL:
                // Online players are copied into a new list, so callers may change the result.
                return new ArrayList<>(Bukkit.getOnlinePlayers());

            case WORLD:
                return new ArrayList<>(victim.getWorld().getPlayers());

            // This is a sphere of straight-line distance within the victim's world. It includes
            // the victim (distance 0) and reaches nobody in other worlds.
            case RADIUS:
                Location center = victim.getLocation();
                return victim.getWorld().getPlayers().stream()
                    .filter(p -> p.getLocation().distance(center) <= radius)
                    .collect(Collectors.toList());

            case VICTIM_ONLY:
                List<Player> singleList = new ArrayList<>();
                singleList.add(victim);
                return singleList;

            default:
                // Any mode not listed above falls back to WORLD.
                return new ArrayList<>(victim.getWorld().getPlayers());
        }
    }

    /**
     * Get recipient count for statistics/testing
     */
    public int getRecipientCount(Player victim, ConfigManager.BroadcastMode mode, int radius) {
        return getRecipients(victim, mode, radius).size();
    }

    /**
     * Send a sound broadcast with the specified mode
     */
    public void broadcastSound(Player victim, ConfigManager.BroadcastMode mode, int radius,
                               Sound sound, float volume, float pitch) {
        List<Player> recipients = getRecipients(victim, mode, radius);

        for (Player recipient : recipients) {
            // For GLOBAL and VICTIM_ONLY the sound plays at each listener's own position, so
            // distance never muffles it.
            if (recipient.isOnline()) {
                // For global/victim-only mode, play at the listener's own location
                // For world/radius mode, play at the victim's location
                Location playLoc = (mode == ConfigManager.BroadcastMode.GLOBAL ||
                                   mode == ConfigManager.BroadcastMode.VICTIM_ONLY)
                    ? recipient.getLocation() // Play at their own location
                    : victim.getLocation();    // Play at victim's location

                recipient.playSound(playLoc, sound, volume, pitch);
            }
        }
    }

    /**
     * Send particle effects with the specified mode
     */
    public void broadcastParticles(Player victim, ConfigManager.BroadcastMode mode, int radius,
                                   Particle particle, int count, double offsetX, double offsetY,
                                   double offsetZ, double extra) {
        List<Player> recipients = getRecipients(victim, mode, radius);
        Location particleLocation = victim.getLocation();

        // For global/world broadcasts, spawn the particles in the world
        if (mode == ConfigManager.BroadcastMode.GLOBAL ||
            mode == ConfigManager.BroadcastMode.WORLD) {
            // A world-level spawn shows the particles to every nearby client in that world,
            // whoever is in the recipient list, so radius has no effect in these modes.
            victim.getWorld().spawnParticle(particle, particleLocation, count, offsetX, offsetY, offsetZ, extra);
        } else {
            // Radius/victim-only: use player.spawnParticle() for recipients only
            for (Player recipient : recipients) {
                if (recipient.isOnline()) {
                    recipient.spawnParticle(particle, particleLocation, count, offsetX, offsetY, offsetZ, extra);
                }
            }
        }
    }

    /**
     * Variant for particle effects with custom Location parameter
     */
    public void broadcastParticles(Player victim, ConfigManager.BroadcastMode mode, int radius,
                                   Particle particle, int count, double offsetX, double offsetY,
                                   double offsetZ, double extra, Location location) {
        // Unlike the other overload, this one always sends to each recipient individually, even
        // for GLOBAL and WORLD.
        List<Player> recipients = getRecipients(victim, mode, radius);

        for (Player recipient : recipients) {
            if (recipient.isOnline()) {
                recipient.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
            }
        }
    }

    /**
     * Send title/subtitle with the specified mode
     */
    public void broadcastTitle(Player victim, ConfigManager.BroadcastMode mode, int radius,
                              String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        List<Player> recipients = getRecipients(victim, mode, radius);

        for (Player recipient : recipients) {
            if (recipient.isOnline()) {
                recipient.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
            }
        }
    }

    /**
     * Send action bar message with the specified mode
     */
    public void broadcastActionBar(Player victim, ConfigManager.BroadcastMode mode, int radius,
                                   String message) {
        List<Player> recipients = getRecipients(victim, mode, radius);

        for (Player recipient : recipients) {
            if (recipient.isOnline()) {
                // & codes are translated here, so callers can pass either raw or
                // already-translated text.
                recipient.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                    new TextComponent(ChatColor.translateAlternateColorCodes('&', message)));
            }
        }
    }

    /**
     * Send chat message with the specified mode
     */
    public void broadcastMessage(Player victim, ConfigManager.BroadcastMode mode, int radius,
                                String message) {
        List<Player> recipients = getRecipients(victim, mode, radius);

        for (Player recipient : recipients) {
            if (recipient.isOnline()) {
                recipient.sendMessage(message);
            }
        }
    }

    /**
     * Broadcast a message globally (always to all players, bypasses broadcast mode)
     */
    public void broadcastGlobalMessage(String message) {
        // This skips both mode and isOnline checks, since the online-player collection holds only
        // connected players.
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(message));
    }

    /**
     * Broadcast a sound globally (always to all players, bypasses broadcast mode)
     */
    public void broadcastGlobalSound(Sound sound, float volume, float pitch) {
        // Each player hears the sound at their own location, so range never limits it.
        Bukkit.getOnlinePlayers().forEach(p ->
            p.playSound(p.getLocation(), sound, volume, pitch));
    }

    /**
     * Test broadcast modes and report statistics
     */
    public String testBroadcastModes(Player tester) {
        // This only counts players and sends nothing. Radius counts use distance from the tester,
        // so the tester is always counted.
        StringBuilder result = new StringBuilder();
        // Colours use § directly, so this text needs no & translation.
        result.append("§6§l=== Broadcast Mode Test ===\n");

        // Test GLOBAL
        int globalCount = Bukkit.getOnlinePlayers().size();
        result.append("§eGLOBAL: §fWould reach ").append(globalCount).append(" players\n");

        // Test WORLD
        int worldCount = tester.getWorld().getPlayers().size();
        result.append("§eWORLD: §fWould reach ").append(worldCount).append(" players in world '")
              .append(tester.getWorld().getName()).append("'\n");

        // Test RADIUS with different values
        int[] testRadii = {10, 30, 50, 100};
        for (int radius : testRadii) {
            long radiusCount = tester.getWorld().getPlayers().stream()
                .filter(p -> p.getLocation().distance(tester.getLocation()) <= radius)
                .count();
            result.append("§eRADIUS(").append(radius).append("): §fWould reach ")
                  .append(radiusCount).append(" players\n");
        }

        // Test VICTIM_ONLY
        result.append("§eVICTIM_ONLY: §fWould reach 1 player (you)\n");

        return result.toString();
    }
}
