/*
 * Chooses particle type, count, spread and speed for death effects and hands them to a
 * BroadcastManager, which decides who sees them. Epic deaths take their particle and count from
 * the messages manager with a fixed spread; normal deaths take every value from ConfigManager. The
 * broadcast range comes either from the "particle" config key or from the caller, and the Global,
 * World, Radius and VictimOnly wrappers fix the mode themselves. The darken effect is separate: it
 * schedules a per-tick task that redraws a ring of particles around the death spot for a
 * configured number of ticks.
 */
package com.zalrovio.customdeathmessages.util.effects;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.broadcast.BroadcastManager;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Manages particle effect spawning.
 * Uses BroadcastManager for configurable particle range (global, world, radius, or victim-only).
 */
public class ParticleManager {
    /**
     * A single BroadcastManager is created here and shared by every method, including the
     * repeating darken task.
     */
    private final BroadcastManager broadcastManager;

    public ParticleManager(CustomDeathMessages plugin) {
        this.broadcastManager = new BroadcastManager(plugin);
    }

    /**
     * Spawn particles at player's location using group-based or epic settings with configurable broadcast.
     */
    public void spawnDeathParticles(Player player, ConfigManager configManager, boolean isEpic) {
        Particle particle;
        int count;
        float offsetX, offsetY, offsetZ, extra;

        if (isEpic) {
            // The plugin instance is looked up by name at call time; if it cannot be found, the
            // fallbacks are EXPLOSION_EMITTER and a count of 100.
            var plugin = (CustomDeathMessages) Bukkit.getPluginManager().getPlugin("CustomDeathMessages");
            if (plugin != null) {
                particle = plugin.getMessagesManager().getCachedEpicParticle();
                // The epic count comes from the messages file and defaults to 100 when the key is
                // absent.
                count = plugin.getMessagesManager().getMessages().getInt("system-messages.epic-particle-count", 100);
            } else {
                particle = Particle.EXPLOSION_EMITTER;
                count = 100;
            }
            // The epic spread is fixed at one block on each axis with extra 0.5, whatever the
            // config holds.
            offsetX = 1.0F;
            offsetY = 1.0F;
            offsetZ = 1.0F;
            extra = 0.5F;
        } else {
            // For normal deaths, particle, count, offsets and extra all come from config.
            particle = configManager.getCachedParticle();
            count = configManager.getParticleCount();
            offsetX = configManager.getParticleOffsetX();
            offsetY = configManager.getParticleOffsetY();
            offsetZ = configManager.getParticleOffsetZ();
            extra = configManager.getParticleExtra();
        }

        // Use BroadcastManager with configurable range
        var mode = configManager.getBroadcastMode("particle");
        // The radius is read under the same "particle" key as the mode, so particles and sounds
        // can each have their own range.
        int radius = configManager.getBroadcastRadius("particle");
        broadcastManager.broadcastParticles(player, mode, radius, particle, count, offsetX, offsetY, offsetZ, extra);
    }

    /**
     * Spawn custom particles at player's location with configurable broadcast.
     */
    public void spawnCustomParticles(Player victim, Particle particle, int count,
                                     double offsetX, double offsetY, double offsetZ, double extra,
                                     ConfigManager.BroadcastMode mode, int radius) {
        // Use BroadcastManager with configurable range
        broadcastManager.broadcastParticles(victim, mode, radius, particle, count,
            offsetX, offsetY, offsetZ, extra);
    }

    /**
     * Spawn custom particles - Global version.
     */
    public void spawnParticlesGlobal(Player victim, Particle particle, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // The Global, World and VictimOnly wrappers pass a radius of 0 because only Radius mode
        // takes one from the caller.
        broadcastManager.broadcastParticles(victim, ConfigManager.BroadcastMode.GLOBAL, 0,
            particle, count, offsetX, offsetY, offsetZ, extra);
    }

    /**
     * Spawn custom particles - World version.
     */
    public void spawnParticlesWorld(Player victim, Particle particle, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        broadcastManager.broadcastParticles(victim, ConfigManager.BroadcastMode.WORLD, 0,
            particle, count, offsetX, offsetY, offsetZ, extra);
    }

    /**
     * Spawn custom particles - Radius version.
     */
    public void spawnParticlesRadius(Player victim, Particle particle, int count, double offsetX, double offsetY, double offsetZ, double extra, int radius) {
        // Only this wrapper forwards a caller-supplied radius.
        broadcastManager.broadcastParticles(victim, ConfigManager.BroadcastMode.RADIUS, radius,
            particle, count, offsetX, offsetY, offsetZ, extra);
    }

    /**
     * Spawn custom particles - Victim Only version.
     */
    public void spawnParticlesVictimOnly(Player victim, Particle particle, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        broadcastManager.broadcastParticles(victim, ConfigManager.BroadcastMode.VICTIM_ONLY, 0,
            particle, count, offsetX, offsetY, offsetZ, extra);
    }

    /**
     * Spawn darken screen particle effect.
     */
    public void spawnDarkenScreenEffect(Player player, ConfigManager configManager, CustomDeathMessages plugin) {
        // When the effect is disabled in config, no task is scheduled at all.
        if (!configManager.isPlayDarkenScreenEffect()) return;

        // The task runs once per tick, so a value of 40 draws 40 rings, about two seconds at 20
        // ticks per second.
        int durationTicks = configManager.getDarkenEffectDurationTicks();
        // The location is captured once, so the ring stays at the death spot even if the player
        // moves or respawns.
        Location loc = player.getLocation();

        var particle = configManager.getCachedDarkenParticle();
        var mode = configManager.getBroadcastMode("darken-effect");
        int radius = configManager.getBroadcastRadius("darken-effect");

        new BukkitRunnable() {
            // Each scheduled runnable keeps its own counter, so overlapping darken effects do not
            // share state.
            int ticks = 0;

            @Override
            public void run() {
                // The check comes before the increment, so exactly durationTicks rings are drawn
                // and the task cancels on the following run. A duration of 0 cancels on the first
                // run and draws nothing.
                if (ticks >= durationTicks) {
                    this.cancel();
                    return;
                }

                ticks++;

                // Ring of particles around the death location, one every 30 degrees
                for (int i = 0; i < 360; i += 30) {
                    // Steps of 30 degrees give 12 points from 0 to 330, on a circle of radius 1.5
                    // blocks one block above the feet. For example, i = 90 puts the point at x + 0
                    // and z + 1.5.
                    double angle = Math.toRadians(i);
                    double x = loc.getX() + Math.cos(angle) * 1.5;
                    double y = loc.getY() + 1.0;
                    double z = loc.getZ() + Math.sin(angle) * 1.5;

                    // Each point gets a new Location in the victim's world, which is passed as the
                    // spawn position in place of the player's own location.
                    Location particleLoc = new Location(loc.getWorld(), x, y, z);
                    // Use BroadcastManager with configurable range
                    broadcastManager.broadcastParticles(player, mode, radius, particle, 0, 0, 0, 0, 1, particleLoc);
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Spawn particles at player's location with specific broadcast mode.
     */
    public void spawnDeathParticlesWithMode(Player player, ConfigManager configManager, boolean isEpic,
                                           ConfigManager.BroadcastMode mode, int radius) {
        // Same parameter choice as spawnDeathParticles, but the mode and radius come from the
        // caller instead of the "particle" config key.
        Particle particle;
        int count;
        float offsetX, offsetY, offsetZ, extra;

        if (isEpic) {
            // Same lookup by name as above, with the same EXPLOSION_EMITTER and 100 fallbacks.
            var plugin = (CustomDeathMessages) Bukkit.getPluginManager().getPlugin("CustomDeathMessages");
            if (plugin != null) {
                particle = plugin.getMessagesManager().getCachedEpicParticle();
                count = plugin.getMessagesManager().getMessages().getInt("system-messages.epic-particle-count", 100);
            } else {
                particle = Particle.EXPLOSION_EMITTER;
                count = 100;
            }
            offsetX = 1.0F;
            offsetY = 1.0F;
            offsetZ = 1.0F;
            extra = 0.5F;
        } else {
            particle = configManager.getCachedParticle();
            count = configManager.getParticleCount();
            offsetX = configManager.getParticleOffsetX();
            offsetY = configManager.getParticleOffsetY();
            offsetZ = configManager.getParticleOffsetZ();
            extra = configManager.getParticleExtra();
        }

        // Use the given broadcast mode
        broadcastManager.broadcastParticles(player, mode, radius, particle, count, offsetX, offsetY, offsetZ, extra);
    }
}
