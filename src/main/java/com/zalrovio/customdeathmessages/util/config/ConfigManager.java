package com.zalrovio.customdeathmessages.util.config;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.managers.MessagesManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages all configuration settings for the plugin.
 * Handles reloading, caching, and retrieving configuration values.
 */
public class ConfigManager {

    private final CustomDeathMessages plugin;
    private final MessagesManager messagesManager;
    private FileConfiguration config;

    // Cache for frequently accessed objects
    private Sound cachedSound;
    private Particle cachedParticle;
    private Particle cachedDarkenParticle;
    private Map<String, String> perWorldMessagesCache;
    private Map<String, SoundConfig> groupSoundCache; // Cache for sounds configured per group in messages.yml

    // Broadcast modes for sound and particles
    public enum BroadcastMode {
        GLOBAL, WORLD, RADIUS, VICTIM_ONLY
    }

    // A small holder for sound configuration (sound, volume, pitch)
    public static class SoundConfig {
        public final Sound sound;
        public final float volume;
        public final float pitch;

        public SoundConfig(Sound sound, float volume, float pitch) {
            this.sound = sound;
            this.volume = volume;
            this.pitch = pitch;
        }
    }

    /**
     * config stays null until initialize or reloadConfig runs. The null-guarded getters return
     * their literal defaults until then, and the caches start empty.
     */
    public ConfigManager(CustomDeathMessages plugin, MessagesManager messagesManager) {
        this.plugin = plugin;
        this.messagesManager = messagesManager;
        this.groupSoundCache = new HashMap<>();
        this.perWorldMessagesCache = new HashMap<>();
    }

    /**
     * Looks up a sound by its key, or returns null if no sound has that key or the key is not valid.
     */
    public static Sound findSound(String name) {
        try {
            // Registry lookup returns null for an unknown key. NamespacedKey.minecraft throws
            // IllegalArgumentException for characters a key may not hold, such as upper case or
            // spaces, so both cases come back as null.
            return Registry.SOUNDS.get(NamespacedKey.minecraft(name));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Performs initial configuration load and caching.
     */
    public void initialize() {
        reloadConfig();
    }

    /**
     * Reloads the main config.yml and rebuilds all necessary caches.
     */
    public void reloadConfig() {
        // saveDefaultConfig only writes config.yml when the file is absent. reloadConfig then
        // re-reads it from disk, and getConfig must be called after that so the fresh object is
        // stored rather than the old one.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.config = plugin.getConfig();

        // --- DEFENSIVE CACHING WITH FALLBACKS ---

        // Defensive caching for the main death sound
        String soundName = config.getString("death-sound", "entity.player.death").toLowerCase(); // Default fallback
        // Keys must be lower case, hence toLowerCase above. An unknown or malformed name falls
        // back to the player death sound and is logged.
        this.cachedSound = findSound(soundName);
        if (this.cachedSound == null) {
            this.cachedSound = Registry.SOUNDS.get(NamespacedKey.minecraft("entity.player.death")); // Use hardcoded default
            plugin.getLogger().warning("Invalid sound '" + soundName + "'. Using default: entity.player.death.");
        }

        // Defensive caching for the main death particle
        String particleName = config.getString("death-particle", "EXPLOSION").toUpperCase(); // Default fallback
        try {
            // valueOf matches enum constant names exactly, hence toUpperCase. Any failure keeps
            // EXPLOSION so the cached particle is never left from a bad value.
            this.cachedParticle = Particle.valueOf(particleName);
        } catch (Exception e) {
            this.cachedParticle = Particle.EXPLOSION; // Use hardcoded default
            plugin.getLogger().warning("Invalid particle '" + particleName + "'. Using default: EXPLOSION.");
        }

        // Defensive caching for the darken screen effect particle
        String darkenParticleName = config.getString("darken-effect-particle", "CLOUD").toUpperCase(); // Default
                                                                                                       // fallback
        try {
            // Same rule as the death particle: exact constant name, with CLOUD kept on any
            // failure.
            this.cachedDarkenParticle = Particle.valueOf(darkenParticleName);
        } catch (Exception e) {
            this.cachedDarkenParticle = Particle.CLOUD; // Use hardcoded default
            plugin.getLogger().warning("Invalid darken particle '" + darkenParticleName + "'. Using default: CLOUD.");
        }

        // Build per-world message cache
        perWorldMessagesCache.clear();
        // Only top-level world keys are read, and only each world's ".default" text is kept.
        // Worlds with a missing or empty default are left out, so getPerWorldMessage returns null
        // for them.
        if (config.contains("per-world-messages")) {
            config.getConfigurationSection("per-world-messages").getKeys(false).forEach(worldName -> {
                String msg = config.getString("per-world-messages." + worldName + ".default");
                if (msg != null && !msg.isEmpty()) {
                    perWorldMessagesCache.put(worldName, msg);
                }
            });
        }

        // Build sound cache for group-specific sounds from messages.yml
        groupSoundCache.clear();
        // The map was cleared just above, so a group removed from messages.yml does not keep its
        // old sound after a reload.
        buildGroupSoundCache();
    }

    /**
     * Pre-processes sounds and their settings from messages.yml into a cache.
     */
    private void buildGroupSoundCache() {
        // Every failure here is only logged. Reloading continues, and the cache may hold some
        // groups and not others.
        try {
            if (this.messagesManager == null) {
                plugin.getLogger().warning("MessagesManager is null. Skipping group sound cache.");
                return;
            }
            
            FileConfiguration messages = this.messagesManager.getMessages();
            if (messages == null) {
                plugin.getLogger().warning("Messages configuration is null. Skipping group sound cache.");
                return;
            }
            
            // Only these three groups are read; any other group in messages.yml gets no cached
            // sound.
            String[] groups = { "default", "vip", "admin" };
            for (String group : groups) {
                if (messages.contains(group + ".death-sound")) {
                    try {
                        // This uses NamespacedKey.minecraft directly, so a malformed key throws.
                        // The inner catch logs it and skips only this group.
                        String soundKeyName = messages.getString(group + ".death-sound").toLowerCase();
                        Sound sound = Registry.SOUNDS.get(NamespacedKey.minecraft(soundKeyName));

                        if (sound == null) {
                            plugin.getLogger().warning(
                                    "Invalid sound config for group " + group + " in messages.yml: " + soundKeyName);
                        } else {
                            // Volume and pitch each default to 1.0 when absent.
                            float volume = (float) messages.getDouble(group + ".sound-volume", 1.0);
                            float pitch = (float) messages.getDouble(group + ".sound-pitch", 1.0);
                            groupSoundCache.put(group, new SoundConfig(sound, volume, pitch));
                        }
                    } catch (Exception e) {
                        plugin.getLogger().warning("Invalid sound config for group " + group + " in messages.yml: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to build group sound cache: " + e.getMessage());
        }
    }

    /**
     * Retrieves the sound configuration for a specific group.
     * 
     * @param group The group name (e.g. "vip", "admin")
     * @return The SoundConfig for that group, or null if not found
     */
    public SoundConfig getGroupSoundConfig(String group) {
        // Returns null for a group with no death-sound, an invalid one, or a group outside
        // default/vip/admin.
        return groupSoundCache.get(group);
    }

    /**
     * Gets the broadcast mode for default sounds.
     * 
     * @return The BroadcastMode enum.
     */
    public BroadcastMode getSoundBroadcastMode() {
        // config is read without a null check, so this requires a prior load. A missing or unknown
        // mode gives WORLD.
        String mode = config.getString("sound-broadcast-mode", "WORLD").toUpperCase();
        try {
            return BroadcastMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return BroadcastMode.WORLD;
        }
    }

    /**
     * Gets the broadcast radius for default sounds.
     * 
     * @return The radius in blocks.
     */
    public int getSoundBroadcastRadius() {
        // Not range-checked here; ConfigValidator reports values <= 0 when the mode is RADIUS.
        return config.getInt("sound-broadcast-radius", 50);
    }

    /**
     * Gets the broadcast mode for default particles.
     * 
     * @return The BroadcastMode enum.
     */
    public BroadcastMode getParticleBroadcastMode() {
        String mode = config.getString("particle-broadcast-mode", "WORLD").toUpperCase();
        try {
            return BroadcastMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return BroadcastMode.WORLD;
        }
    }

    /**
     * Gets the broadcast radius for default particles.
     * 
     * @return The radius in blocks.
     */
    public int getParticleBroadcastRadius() {
        return config.getInt("particle-broadcast-radius", 50);
    }

    /**
     * Gets the effects-broadcast mode for a specific effect type.
     * Returns default if the specific effect is not configured.
     * 
     * @param effectType The type of effect (sound, particle, title, actionbar, darken-effect)
     * @return The BroadcastMode enum.
     */
    public BroadcastMode getBroadcastMode(String effectType) {
        // Example: "darken-effect" gives "effects-broadcast.darken-effect-mode".
        String key = "effects-broadcast." + effectType + "-mode";
        if (config.contains(key)) {
            String mode = config.getString(key, "WORLD").toUpperCase();
            try {
                // An invalid per-effect value falls through to default-mode below, not straight to
                // WORLD.
                return BroadcastMode.valueOf(mode);
            } catch (Exception ignored) {
            }
        }
        // Fallback to default mode if specific effect mode not found
        String defaultMode = config.getString("effects-broadcast.default-mode", "WORLD").toUpperCase();
        try {
            return BroadcastMode.valueOf(defaultMode);
        } catch (Exception e) {
            return BroadcastMode.WORLD;
        }
    }

    /**
     * Gets the effects-broadcast radius for a specific effect type.
     * Returns default if the specific effect is not configured.
     * 
     * @param effectType The type of effect (sound, particle, title, actionbar, darken-effect)
     * @return The radius in blocks.
     */
    public int getBroadcastRadius(String effectType) {
        String key = "effects-broadcast." + effectType + "-radius";
        if (config.contains(key)) {
            return config.getInt(key, 50);
        }
        // Used only when the per-effect radius key is absent; both fall back to 50.
        return config.getInt("effects-broadcast.default-radius", 50);
    }

    // --- Message-related configurations ---

    public boolean isMessageToVictim() {
        // Before the first load this yields false, not the configured default of true; the other
        // boolean getters follow the same pattern.
        return config != null && config.getBoolean("message-to-victim", true);
    }

    public boolean isMessageToWorld() {
        return config != null && config.getBoolean("message-to-world", true);
    }

    public int getMessageToRadius() {
        return config != null ? config.getInt("message-to-radius", 0) : 0;
    }

    // --- Sound-related configurations ---

    public boolean isPlaySoundOnDeath() {
        return config != null && config.getBoolean("play-sound-on-death", true);
    }

    /**
     * Null until reloadConfig has run.
     */
    public Sound getCachedSound() {
        return cachedSound;
    }

    public float getSoundVolume() {
        return config != null ? (float) config.getDouble("sound-volume", 1.0) : 1.0f;
    }

    public float getSoundPitch() {
        return config != null ? (float) config.getDouble("sound-pitch", 1.0) : 1.0f;
    }

    // --- Particle-related configurations ---

    public boolean isPlayParticlesOnDeath() {
        return config != null && config.getBoolean("play-particles-on-death", true);
    }

    public Particle getCachedParticle() {
        return cachedParticle;
    }

    public int getParticleCount() {
        return config != null ? config.getInt("particle-count", 50) : 50;
    }

    /**
     * Provides direct access to the underlying FileConfiguration object.
     * This is useful for accessing values not explicitly exposed by another method.
     *
     * @return The FileConfiguration for config.yml.
     */
    public FileConfiguration getConfig() {
        // Null before initialize.
        return config;
    }

    public float getParticleOffsetX() {
        return config != null ? (float) config.getDouble("particle-offset-x", 0.5) : 0.5f;
    }

    public float getParticleOffsetY() {
        return config != null ? (float) config.getDouble("particle-offset-y", 0.5) : 0.5f;
    }

    public float getParticleOffsetZ() {
        return config != null ? (float) config.getDouble("particle-offset-z", 0.5) : 0.5f;
    }

    public float getParticleExtra() {
        return config != null ? (float) config.getDouble("particle-extra", 0.1) : 0.1f;
    }

    // --- Permission-based config ---

    public boolean isUsePermissionBasedMessages() {
        return config != null && config.getBoolean("use-permission-based-messages", false);
    }

    // --- Title and Action Bar settings ---

    public boolean isPlayTitleOnDeath() {
        return config != null && config.getBoolean("play-title-on-death", false);
    }

    public String getDeathTitle() {
        return config != null ? config.getString("death-title", "&cYOU DIED") : "&cYOU DIED";
    }

    public String getDeathSubtitle() {
        return config != null ? config.getString("death-subtitle", "&7{cause}") : "&7{cause}";
    }

    public boolean isPlayActionBarOnDeath() {
        return config != null && config.getBoolean("play-actionbar-on-death", false);
    }

    public String getDeathActionBar() {
        return config != null ? config.getString("death-actionbar", "&c{victim} died!") : "&c{victim} died!";
    }

    // --- Darken Screen Effect settings ---

    public boolean isPlayDarkenScreenEffect() {
        return config != null && config.getBoolean("play-darken-screen-effect", false);
    }

    public int getDarkenEffectDurationTicks() {
        return config != null ? config.getInt("darken-effect-duration-ticks", 20) : 20;
    }

    public Particle getCachedDarkenParticle() {
        return cachedDarkenParticle;
    }

    // --- Time format settings ---

    public String getTimeFormat() {
        return config != null ? config.getString("time-format", "HH:mm:ss") : "HH:mm:ss";
    }

    // --- Per-world message settings ---

    public String getPerWorldMessage(String worldName) {
        return perWorldMessagesCache.get(worldName);
    }

    // --- Respawn Message Settings ---

    public boolean isRespawnMessageEnabled() {
        return config != null && config.getBoolean("respawn-message-enabled", true);
    }

    public String getRespawnMessage() {
        return config != null ? config.getString("respawn-message", "&a{player} has respawned!")
                : "&a{player} has respawned!";
    }

    // --- Epic Death Settings ---

    public double getEpicDeathChance() {
        // Not clamped; ConfigValidator reports values outside 0.0 to 1.0.
        return config != null ? config.getDouble("epic-death-chance", 0.05) : 0.05;
    }

    // --- Exemption Settings ---

    public boolean isExemptFromCost(String group) {
        // Exact, case-sensitive match against the list; a missing list means no group is exempt.
        return config != null && config.getStringList("exempt-groups-from-cost").contains(group);
    }

    // --- Configuration for color compatibility ---

    /**
     * Checks if legacy color codes (&) should be supported.
     * 
     * @return true if legacy color support is enabled
     */
    public boolean isLegacyColorSupport() {
        return config != null && config.getBoolean("legacy-color-support", false);
    }
}
