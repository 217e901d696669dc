/*
 * Runs the plugin's enable and disable sequences and passes reload work on to ReloadManager.
 * onEnable runs these steps in order: core initialization, listener registration, command
 * registration, update check, the enabled message, then a startup validation. The registrars read
 * objects that the container already built in its own constructor. onDisable removes every
 * listener this plugin registered and logs a message from the messages file.
 */
package com.zalrovio.customdeathmessages.lifecycle;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.dependency.DependencyContainer;
import com.zalrovio.customdeathmessages.initialization.CommandRegistrar;
import com.zalrovio.customdeathmessages.initialization.EventRegistrar;
import com.zalrovio.customdeathmessages.initialization.PluginInitializer;
import com.zalrovio.customdeathmessages.util.config.ConfigValidator;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.event.HandlerList;

public class PluginLifecycleManager {
    
    private final CustomDeathMessages plugin;
    private final DependencyContainer dependencies;
    private final PluginInitializer pluginInitializer;
    private final EventRegistrar eventRegistrar;
    private final CommandRegistrar commandRegistrar;
    private final ReloadManager reloadManager;
    
    public PluginLifecycleManager(CustomDeathMessages plugin, DependencyContainer dependencies) {
        this.plugin = plugin;
        this.dependencies = dependencies;
        // The initializer, registrars and ReloadManager are given the same container, so all of
        // them see the same manager and command instances.
        this.pluginInitializer = new PluginInitializer(plugin, dependencies);
        this.eventRegistrar = new EventRegistrar(plugin, dependencies);
        this.commandRegistrar = new CommandRegistrar(plugin, dependencies);
        this.reloadManager = new ReloadManager(plugin, dependencies);
    }
    
    public void onEnable() {
        // Initialize core components
        pluginInitializer.initialize();
        
        // Register events and commands
        eventRegistrar.registerEvents();
        commandRegistrar.registerCommands();
        
        // Start update checking
        dependencies.getUpdateChecker().checkForUpdates();
        
        // The text is read from the messages configuration. If the key is missing, the literal
        // default after it is used.
        plugin.getLogger().info(dependencies.getMessagesManager().getMessages().getString("system-messages.plugin-enabled", "Plugin loaded successfully."));
        
        // Run initial validation
        runInitialValidation();
    }
    
    public void onDisable() {
        // unregisterAll removes every listener registered under this plugin, including any that
        // were re-registered during a reload.
        HandlerList.unregisterAll(plugin);
        plugin.getLogger().info(dependencies.getMessagesManager().getMessages().getString("system-messages.plugin-disabled", "Plugin disabled."));
    }
    
    private void runInitialValidation() {
        // Validation runs unless run-initial-validation is set to false, since it defaults to
        // true. This validator is built from the plugin itself, while ReloadManager builds its
        // validator from temporary managers.
        if (dependencies.getConfigManager().getConfig().getBoolean("run-initial-validation", true)) {
            ConfigValidator startupValidator = new ConfigValidator(plugin);
            List<String> report = startupValidator.generateValidationReport();
            
            plugin.getLogger().info("=== CustomDeathMessages - Initial Configuration Validation ===");
            for (String line : report) {
                // Color codes are stripped because the report is written to the server log, not to
                // a player.
                plugin.getLogger().info(ChatColor.stripColor(line));
            }
            plugin.getLogger().info("=============================================================");
        }
        
        // Log permission-based messages status
        if (!dependencies.getConfigManager().isUsePermissionBasedMessages()) {
            plugin.getLogger().warning("⚠️ 'use-permission-based-messages' is DISABLED. Group messages (vip/admin) will be ignored!");
            plugin.getLogger().warning("   Set it to 'true' in config.yml to enable permission-based messages.");
        }
    }
    
    public void reinitializeDependentComponents() {
        reloadManager.reinitializeDependentComponents();
    }
    
    public ReloadManager getReloadManager() {
        return reloadManager;
    }
}
