/*
 * Handles reloading in two ways. reloadConfiguration first builds a throwaway MessagesManager and
 * ConfigManager and validates them. Only when they pass, or errors are set to be ignored, does it
 * reload the live managers in place, re-register listeners and rebuild the formatter. The
 * temporary managers are then dropped, so the live objects are refreshed but never replaced.
 * reloadConfigManagersOnly skips validation, listeners and the formatter.
 */
package com.zalrovio.customdeathmessages.lifecycle;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.dependency.DependencyContainer;
import com.zalrovio.customdeathmessages.listener.DamageListener;
import com.zalrovio.customdeathmessages.listener.DeathMessageListener;
import com.zalrovio.customdeathmessages.listener.PlayerJoinListener;
import com.zalrovio.customdeathmessages.listener.RespawnListener;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;
import com.zalrovio.customdeathmessages.util.config.ConfigValidator;
import com.zalrovio.customdeathmessages.util.managers.MessagesManager;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;

public class ReloadManager {
    
    private final CustomDeathMessages plugin;
    private final DependencyContainer dependencies;
    
    public ReloadManager(CustomDeathMessages plugin, DependencyContainer dependencies) {
        this.plugin = plugin;
        this.dependencies = dependencies;
    }
    
    /**
     * Reinitializes all components that depend on configuration values
     */
    public void reinitializeDependentComponents() {
        // Re-register listeners
        HandlerList.unregisterAll(plugin);
        // Every listener of this plugin is unregistered before new instances are registered.
        // Without that step, old and new instances would both handle each event.
        // DeathMessageListener again captures the container's current formatter, config manager
        // and damage tracker.
        plugin.getServer().getPluginManager().registerEvents(
            new DeathMessageListener(
                plugin, 
                dependencies.getMessageFormatter(), 
                dependencies.getConfigManager(),
                dependencies.getDamageTracker()
            ), 
            plugin
        );
        plugin.getServer().getPluginManager().registerEvents(new RespawnListener(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new DamageListener(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new PlayerJoinListener(plugin), plugin);
        
        // Reinitialize formatters
        dependencies.reinitializeMessageFormatter();
        
        plugin.getLogger().info("✓ Reinitialized listeners & formatters after config reload");
    }
    
    /**
     * Performs a complete configuration reload with validation
     */
    public boolean reloadConfiguration(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "[CustomDeathMessages] Starting configuration reload...");
        
        MessagesManager tempMessagesManager;
        ConfigManager tempConfigManager;
        
        // Load temporary configs for validation
        try {
            // Both temporary managers are built inside the try block. Any exception from
            // construction or initialize() ends the reload with false, and the live managers are
            // left untouched.
            tempMessagesManager = new MessagesManager(plugin);
            tempConfigManager = new ConfigManager(plugin, tempMessagesManager);
            tempConfigManager.initialize();
        } catch (Exception e) {
            sender.sendMessage(ChatColor.RED + "[CustomDeathMessages] ❌ Failed to load config or messages. Check console.");
            plugin.getLogger().severe("Reload failed: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        
        // Validate
        ConfigValidator tempValidator = new ConfigValidator(tempConfigManager, tempMessagesManager.getMessages());
        List<String> report = tempValidator.generateValidationReport();
        // A line counts as an error only if it contains the ❌ marker. Lines carrying any other
        // marker do not block the reload.
        boolean hasErrors = report.stream().anyMatch(s -> s.contains("❌"));
        // The ignore flag comes from the newly loaded temporary config, not the live one, and
        // defaults to false.
        boolean ignoreErrors = tempConfigManager.getConfig().getBoolean("ignore-validation-errors", false);
        
        // With errors and no override, the reload stops here and the full report goes to the
        // sender, with nothing live changed.
        if (hasErrors && !ignoreErrors) {
            sender.sendMessage(ChatColor.RED + "[CustomDeathMessages] ❌ Validation failed. Reload aborted.");
            report.forEach(sender::sendMessage);
            return false;
        }
        
        // Reload actual config managers
        dependencies.reloadConfigManagers();
        
        // Reinitialize components that depend on config
        reinitializeDependentComponents();
        
        // Success message
        String successMsg = dependencies.getMessagesManager().getMessages().getString(
            "system-messages.reload-success", 
            "§a[CustomDeathMessages] Configuration reloaded successfully."
        );
        // Only &-style codes are translated. The default text already uses § codes, which pass
        // through unchanged.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', successMsg));
        
        // Reaching this point with hasErrors true means ignore-validation-errors was true. The
        // report is then sent after the success message.
        if (hasErrors) {
            sender.sendMessage(ChatColor.YELLOW + "[CustomDeathMessages] ⚠️ Reloaded with validation errors (ignored).");
            report.forEach(sender::sendMessage);
        }
        
        plugin.getLogger().info("[CustomDeathMessages] Configuration reloaded by " + sender.getName());
        return true;
    }
    
    /**
     * Reloads only the managers without reinitializing other components
     */
    public void reloadConfigManagersOnly() {
        // Only the two managers are reloaded. Listeners and the formatter keep whatever references
        // they already hold.
        dependencies.reloadConfigManagers();
        plugin.getLogger().info("Configuration managers reloaded");
    }
}
