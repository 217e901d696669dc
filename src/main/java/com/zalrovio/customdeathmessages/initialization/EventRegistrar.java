/*
 * Registers four listeners with the server's plugin manager, each registered under this plugin so
 * that HandlerList.unregisterAll(plugin) removes them. Only DeathMessageListener receives objects
 * from the container. It captures the formatter, config manager and damage tracker that the
 * container holds at the moment of this call. ReloadManager repeats the same registrations after
 * unregistering.
 */
package com.zalrovio.customdeathmessages.initialization;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.dependency.DependencyContainer;
import com.zalrovio.customdeathmessages.listener.DamageListener;
import com.zalrovio.customdeathmessages.listener.DeathMessageListener;
import com.zalrovio.customdeathmessages.listener.PlayerJoinListener;
import com.zalrovio.customdeathmessages.listener.RespawnListener;

import org.bukkit.plugin.PluginManager;

public class EventRegistrar {
    
    private final CustomDeathMessages plugin;
    private final DependencyContainer dependencies;
    
    public EventRegistrar(CustomDeathMessages plugin, DependencyContainer dependencies) {
        this.plugin = plugin;
        this.dependencies = dependencies;
    }
    
    public void registerEvents() {
        PluginManager pluginManager = plugin.getServer().getPluginManager();
        
        // Register core listeners
        pluginManager.registerEvents(
            new DeathMessageListener(
                plugin, 
                dependencies.getMessageFormatter(), 
                dependencies.getConfigManager(),
                dependencies.getDamageTracker()
            ), 
            plugin
        );
        
        // These three listeners receive only the plugin and get nothing from the container.
        pluginManager.registerEvents(new RespawnListener(plugin), plugin);
        pluginManager.registerEvents(new DamageListener(plugin), plugin);
        pluginManager.registerEvents(new PlayerJoinListener(plugin), plugin);
        
        plugin.getLogger().info("✓ Registered 5 event listeners");
    }
}
