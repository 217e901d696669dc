package com.zalrovio.customdeathmessages.util.formatter;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Utility class for expanding PlaceholderAPI placeholders.
 * Single responsibility: Handle PlaceholderAPI integration if available.
 */
public class PlaceholderAPIExpander {
    
    private final CustomDeathMessages plugin;
    /**
     * Starts true and only ever turns false, after a NoClassDefFoundError. From then on this
     * instance skips PlaceholderAPI for good.
     */
    private boolean papiAvailable = true;
    
    public PlaceholderAPIExpander(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Expands PlaceholderAPI placeholders in the given string for a player.
     * 
     * This method automatically skips expansion if PlaceholderAPI is not installed.
     * 
     * @param player The player to expand placeholders for.
     * @param input The input string containing PlaceholderAPI placeholders.
     * @return The string with PlaceholderAPI placeholders expanded, or the original string if PAPI is not available.
     */
    public String expandPlaceholders(Player player, String input) {
        // The enabled check runs on every call, so enabling or disabling PlaceholderAPI at runtime
        // is followed without a reload.
        if (!papiAvailable || !Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return input;
        }
        
        try {
            return PlaceholderAPI.setPlaceholders(player, input);
        } catch (Exception e) {
            return input;
        } catch (NoClassDefFoundError e) {
            papiAvailable = false;
            plugin.getLogger().warning(plugin.getMessagesManager().getMessages().getString("system-messages.papi-error", "PlaceholderAPI detected but class not found. Is it properly installed?"));
            return input;
        }
    }
}
