/*
 * Fills {key} tokens in death-message templates with text computed from a DeathContext. The
 * constructor registers a resolver function for each default key. replacePlaceholders then runs
 * every registered resolver and swaps its token for the result. Several resolvers read plugin or
 * contextEnricher, which stay null until setPlugin runs, so setPlugin must be called before any
 * message is resolved.
 */
package com.zalrovio.customdeathmessages.util.placeholder;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.context.ContextEnricher;
import com.zalrovio.customdeathmessages.util.context.DeathContext;
import com.zalrovio.customdeathmessages.util.hooks.EssentialsHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.entity.Player;

/**
 * Registry system for managing and resolving placeholders in death messages
 */
public class PlaceholderRegistry {
    
    /**
     * Keys are stored without braces. HashMap iteration order is unspecified, so the order of
     * replacement is not fixed.
     */
    private final Map<String, Function<DeathContext, String>> placeholders;
    private CustomDeathMessages plugin;
    private ContextEnricher contextEnricher;
    
    public PlaceholderRegistry() {
        this.placeholders = new HashMap<>();
        registerDefaultPlaceholders();
    }
    
    public void setPlugin(CustomDeathMessages plugin) {
        this.plugin = plugin;
        // The enricher is built only here, so the distance, biome, weapon, effects and time
        // resolvers depend on this call.
        this.contextEnricher = new ContextEnricher(plugin);
        
        // Check Essentials availability
        EssentialsHook.checkEssentials();
        if (EssentialsHook.isEnabled()) {
            plugin.getLogger().info("Essentials detected! Nicknames will be used in death messages.");
        }
    }
    
    /**
     * Register all default placeholders.
     * Resolvers read plugin and contextEnricher lazily, since both are only set later in setPlugin.
     */
    private void registerDefaultPlaceholders() {
        // Victim placeholders (with nickname support)
        placeholders.put("victim", context -> EssentialsHook.getNickname(context.getVictim()));
        
        // Killer placeholders (with nickname support)
        placeholders.put("killer_name", context -> {
            String killerName = context.getKillerName();
            // When the victim has a player killer, that player's nickname is used; otherwise the
            // nickname is looked up from the context's killer name.
            Player killer = context.getVictim().getKiller();
            if (killer != null) {
                return EssentialsHook.getNickname(killer);
            }
            return EssentialsHook.getNickname(killerName);
        });
        
        placeholders.put("victim_username", context -> context.getVictim().getName());
        placeholders.put("killer_username", DeathContext::getKillerName);
        placeholders.put("killer_source", DeathContext::getKillerSource);
        // Yields the raw enum constant name, not a formatted phrase.
        placeholders.put("cause", context -> context.getCause().name());
        
        // World placeholders
        placeholders.put("world", context -> context.getVictim().getWorld().getName());
        placeholders.put("distance", context -> {
            double distance = contextEnricher.calculateKillerDistance(context);
            // Rounds to one decimal, so 12.345 becomes "12.3". The default locale is used, so the
            // decimal separator can vary.
            return String.format("%.1f", distance);
        });
        placeholders.put("biome", context -> contextEnricher.getDeathBiome(context));
        
        // Victim state placeholders
        placeholders.put("victim_weapon", context -> contextEnricher.getVictimWeapon(context));
        placeholders.put("victim_effects", context -> contextEnricher.getVictimEffects(context));
        
        // Time placeholders
        placeholders.put("time", context -> contextEnricher.getFormattedTime(context));
        
        // X, Y, Z coordinates
        placeholders.put("x", context -> String.valueOf(context.getVictim().getLocation().getBlockX()));
        // Block coordinates are floored, so a y of -0.5 gives "-1".
        placeholders.put("y", context -> String.valueOf(context.getVictim().getLocation().getBlockY()));
        placeholders.put("z", context -> String.valueOf(context.getVictim().getLocation().getBlockZ()));
        
        // Killer display name (for players)
        placeholders.put("killer_displayname", context -> {
            // Uses the same lookup as killer_name, so both keys give the same text.
            Player killer = context.getVictim().getKiller();
            if (killer != null) {
                return EssentialsHook.getNickname(killer);
            }
            return EssentialsHook.getNickname(context.getKillerName());
        });
        
        // Cost placeholder (from config)
        placeholders.put("cost", context -> {
            // A missing config key reads as 0.
            double cost = plugin.getConfigManager().getConfig().getDouble("cost-per-death-message", 0);
            // A cost of 2.5 gives "2.5" and a cost of 5 gives "5.0". Zero or a negative value
            // gives "0".
            return cost > 0 ? String.valueOf(cost) : "0";
        });
    }
    
    /**
     * Replace all placeholders in a message with context values
     */
    public String replacePlaceholders(String message, DeathContext context) {
        // A null message returns early, so no resolver runs.
        if (message == null) {
            return "";
        }
        
        String result = message;
        
        // Replace all placeholders
        for (Map.Entry<String, Function<DeathContext, String>> entry : placeholders.entrySet()) {
            String placeholder = "{" + entry.getKey() + "}";
            // Every resolver is applied even when its token is absent from the message. Each
            // resolver must therefore accept any context and return non-null text, since
            // String.replace rejects a null replacement.
            String replacement = entry.getValue().apply(context);
            // The replacement is literal and covers all occurrences. A replacement that itself
            // contains another token may or may not be expanded, depending on map order.
            result = result.replace(placeholder, replacement);
        }
        
        return result;
    }
    
    /**
     * Register a custom placeholder
     */
    public void registerPlaceholder(String key, Function<DeathContext, String> resolver) {
        // An existing key, including a default one, is overwritten by the new resolver.
        placeholders.put(key, resolver);
    }
    
    /**
     * Get all available placeholder keys
     */
    public List<String> getAllPlaceholderKeys() {
        // Returns a fresh list, so changes to it leave the registry untouched.
        return new ArrayList<>(placeholders.keySet());
    }
    
    /**
     * Check if a placeholder exists
     */
    public boolean containsPlaceholder(String key) {
        return placeholders.containsKey(key);
    }
}
