package com.zalrovio.customdeathmessages.util.managers;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages the loading, reloading, and caching of message files (e.g., {@code messages.yml}).
 * This class is responsible for extracting message configurations, creating a performant
 * cache for quick access, and pre-loading custom epic effects.
 */
public class MessagesManager {

    private final CustomDeathMessages plugin;
    private FileConfiguration messagesConfig;
    private File messagesFile;
    /**
     * Maps group to key ("default" or "messages.<CAUSE>"), and each value is either a String or a
     * List<String>.
     */
    private Map<String, Map<String, Object>> messageCache;

    // Cached epic effects for performance
    private Sound cachedEpicSound;
    private Particle cachedEpicParticle;

    /**
     * Constructor for MessagesManager.
     * @param plugin The main plugin instance.
     */
    public MessagesManager(CustomDeathMessages plugin) {
        this.plugin = plugin;
        this.messageCache = new HashMap<>();
        reloadMessages();
    }

    /**
     * Reloads the messages from {@code messages.yml} and rebuilds the cache.
     * This is also called on construction.
     */
    public void reloadMessages() {
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // The bundled file is copied only when none exists, so an existing user file is never
            // overwritten.
            plugin.saveResource("messages.yml", false);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        
        // Merge defaults from the JAR resource to ensure all keys are present
        InputStream defaultStream = plugin.getResource("messages.yml");
        // When a bundled copy exists, keys missing from the user's file are answered from it by
        // get* lookups and by contains().
        if (defaultStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream, StandardCharsets.UTF_8));
            messagesConfig.setDefaults(defaultConfig);
        }

        // Pre-cache epic effects and build the message cache
        initializeEpicEffectsCache();
        // The cache is emptied and refilled in place, so groups or causes removed from the file
        // disappear after a reload.
        messageCache.clear();
        buildMessageCache();
    }

    /**
     * Pre-loads custom sounds and particles for "epic" deaths to avoid repeated
     * registry lookups during gameplay.
     */
    private void initializeEpicEffectsCache() {
        // Default values for sound and particle
        cachedEpicSound = Registry.SOUNDS.get(NamespacedKey.minecraft("entity.lightning_bolt.thunder"));
        // These defaults are set first, so an invalid configured value leaves them in place.
        cachedEpicParticle = Particle.EXPLOSION_EMITTER;

        // Load and validate custom sound from configuration
        String epicSoundKey = messagesConfig.getString("system-messages.epic-sound", "entity.lightning_bolt.thunder").toLowerCase();
        Sound loadedSound = ConfigManager.findSound(epicSoundKey);
        if (loadedSound != null) {
            cachedEpicSound = loadedSound;
        } else {
            plugin.getLogger().warning("Invalid epic sound in messages.yml: '" + epicSoundKey + "'. Using default: entity.lightning_bolt.thunder.");
        }

        // Load and validate custom particle from configuration
        String epicParticleKey = messagesConfig.getString("system-messages.epic-particle", "EXPLOSION_EMITTER").toUpperCase();
        try {
            // If valueOf fails, the EXPLOSION_EMITTER default assigned above is kept.
            cachedEpicParticle = Particle.valueOf(epicParticleKey);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid epic particle in messages.yml: '" + epicParticleKey + "'. Using default: EXPLOSION_EMITTER.");
        }
    }

    /**
     * Gets the cached epic sound for performance.
     *
     * @return The cached {@link Sound} instance.
     */
    public Sound getCachedEpicSound() {
        return cachedEpicSound;
    }

    /**
     * Gets the cached epic particle for performance.
     *
     * @return The cached {@link Particle} instance.
     */
    public Particle getCachedEpicParticle() {
        return cachedEpicParticle;
    }

    /**
     * Builds a performant cache of all messages from {@code messages.yml}.
     * This iterates over all permission groups and stores their messages in a
     * structured map (`Map<String, Map<String, Object>>`), which is more
     * efficient than repeatedly accessing the `FileConfiguration` object.
     */
    private void buildMessageCache() {
        // Only these three groups are cached. For any other group name, getCachedMessage returns
        // null, though conditional lists are still read from the live config.
        String[] groups = {"default", "vip", "admin"};
        for (String group : groups) {
            Map<String, Object> groupCache = new HashMap<>();
            // The "default" entry is stored only when present, as a List when the value is a list
            // and as a String otherwise.
            if (messagesConfig.contains(group + ".default")) {
                if (messagesConfig.isList(group + ".default")) {
                    groupCache.put("default", messagesConfig.getStringList(group + ".default"));
                } else {
                    groupCache.put("default", messagesConfig.getString(group + ".default"));
                }
            }
            // This is null when "messages" is missing or is not a section, and then the group
            // holds at most its "default".
            if (messagesConfig.getConfigurationSection(group + ".messages") != null) {
                for (String causeName : messagesConfig.getConfigurationSection(group + ".messages").getKeys(false)) {
                    String key = "messages." + causeName;
                    if (messagesConfig.isList(group + "." + key)) {
                        groupCache.put(key, messagesConfig.getStringList(group + "." + key));
                    } else {
                        groupCache.put(key, messagesConfig.getString(group + "." + key));
                    }
                }
            }
            messageCache.put(group, groupCache);
        }
    }

    /**
     * Retrieves a cached message (can be a String or a List of Strings).
     *
     * @param group The permission group (e.g., "default", "vip").
     * @param key   The message key (e.g., "default", "messages.FALL").
     * @return An {@link Object} that can be cast to either a String or List<String>.
     */
    public Object getCachedMessage(String group, String key) {
        Map<String, Object> groupCache = messageCache.get(group);
        if (groupCache != null) {
            // Returns null for an unknown key, and the line below returns null for an unknown
            // group.
            return groupCache.get(key);
        }
        return null;
    }

    /**
     * Gets the live {@link FileConfiguration} for {@code messages.yml}.
     *
     * @return The messages {@link FileConfiguration}.
     */
    public FileConfiguration getMessages() {
        return messagesConfig;
    }
}
