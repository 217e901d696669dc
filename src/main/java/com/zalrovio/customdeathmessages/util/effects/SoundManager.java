/*
 * Picks a death sound with its volume and pitch and passes it to a BroadcastManager that decides
 * which players hear it. The choice has three levels: epic deaths use the messages manager's
 * cached sound at a fixed volume and pitch, otherwise a per-group sound config is tried, and if
 * there is none the global default sound settings are used. The range comes either from the
 * "sound" config key or from the caller, and the Global, World, Radius and VictimOnly wrappers fix
 * the mode themselves.
 */
package com.zalrovio.customdeathmessages.util.effects;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.broadcast.BroadcastManager;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Manages sound effect playing.
 * Uses BroadcastManager for configurable sound range (global, world, radius, or victim-only).
 */
public class SoundManager {
    /**
     * A single BroadcastManager is created here and shared by every method.
     */
    private final BroadcastManager broadcastManager;

    public SoundManager(CustomDeathMessages plugin) {
        this.broadcastManager = new BroadcastManager(plugin);
    }

    /**
     * Play death sound to configured range using group-based or epic settings.
     */
    public void playDeathSound(Player player, ConfigManager configManager, CustomDeathMessages plugin,
                              String permissionGroup, boolean isEpic) {
        Sound sound;
        float volume, pitch;

        // Epic deaths ignore the group and the config volume, always using volume 2.0 and pitch
        // 0.8.
        if (isEpic) {
            sound = plugin.getMessagesManager().getCachedEpicSound();
            volume = 2.0F;
            pitch = 0.8F;
        } else {
            // A null result means this group has no sound of its own, so the code falls back to
            // the default sound settings.
            ConfigManager.SoundConfig groupSoundConfig = configManager.getGroupSoundConfig(permissionGroup);
            if (groupSoundConfig != null) {
                sound = groupSoundConfig.sound;
                volume = groupSoundConfig.volume;
                pitch = groupSoundConfig.pitch;
            } else {
                // Default sound settings apply to any group without its own entry.
                sound = configManager.getCachedSound();
                volume = configManager.getSoundVolume();
                pitch = configManager.getSoundPitch();
            }
        }

        // Use BroadcastManager with configurable range
        var mode = configManager.getBroadcastMode("sound");
        // The mode and radius are both read under the "sound" key, separately from the particle
        // range.
        int radius = configManager.getBroadcastRadius("sound");
        broadcastManager.broadcastSound(player, mode, radius, sound, volume, pitch);
    }

    /**
     * Play custom sound to configured range.
     */
    public void playCustomSound(Player victim, Sound sound, float volume, float pitch,
                                ConfigManager.BroadcastMode mode, int radius) {
        // Use BroadcastManager with configurable range
        broadcastManager.broadcastSound(victim, mode, radius, sound, volume, pitch);
    }

    /**
     * Play custom sound - Global version.
     */
    public void playSoundGlobal(Player victim, Sound sound, float volume, float pitch) {
        // A radius of 0 is passed because only Radius mode takes one from the caller.
        broadcastManager.broadcastSound(victim, ConfigManager.BroadcastMode.GLOBAL, 0, sound, volume, pitch);
    }

    /**
     * Play custom sound - World version.
     */
    public void playSoundWorld(Player victim, Sound sound, float volume, float pitch) {
        broadcastManager.broadcastSound(victim, ConfigManager.BroadcastMode.WORLD, 0, sound, volume, pitch);
    }

    /**
     * Play custom sound - Radius version.
     */
    public void playSoundRadius(Player victim, Sound sound, float volume, float pitch, int radius) {
        // Only this wrapper forwards a caller-supplied radius.
        broadcastManager.broadcastSound(victim, ConfigManager.BroadcastMode.RADIUS, radius, sound, volume, pitch);
    }

    /**
     * Play custom sound - Victim Only version.
     */
    public void playSoundVictimOnly(Player victim, Sound sound, float volume, float pitch) {
        broadcastManager.broadcastSound(victim, ConfigManager.BroadcastMode.VICTIM_ONLY, 0, sound, volume, pitch);
    }

    /**
     * Play death sound with specific broadcast mode.
     */
    public void playDeathSoundWithMode(Player player, ConfigManager configManager, CustomDeathMessages plugin,
                                      String permissionGroup, boolean isEpic,
                                      ConfigManager.BroadcastMode mode, int radius) {
        // Same selection as playDeathSound, but the mode and radius come from the caller instead
        // of the "sound" config key.
        Sound sound;
        float volume, pitch;

        if (isEpic) {
            sound = plugin.getMessagesManager().getCachedEpicSound();
            volume = 2.0F;
            pitch = 0.8F;
        } else {
            ConfigManager.SoundConfig groupSoundConfig = configManager.getGroupSoundConfig(permissionGroup);
            if (groupSoundConfig != null) {
                sound = groupSoundConfig.sound;
                volume = groupSoundConfig.volume;
                pitch = groupSoundConfig.pitch;
            } else {
                sound = configManager.getCachedSound();
                volume = configManager.getSoundVolume();
                pitch = configManager.getSoundPitch();
            }
        }

        // Use the given broadcast mode
        broadcastManager.broadcastSound(player, mode, radius, sound, volume, pitch);
    }
}
