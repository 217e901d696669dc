/*
 * Bootstraps the plugin and hands out its shared services. On enable it writes the default config
 * if none exists, builds a DependencyContainer that holds the services, then passes that container
 * to PluginLifecycleManager and runs its enable step. Commands and listeners reach the services
 * through the getters here. Each getter returns null while the container is missing, except
 * getMessagesManager, which builds a stand-alone MessagesManager instead. onDisable forwards to
 * the lifecycle manager only if enable got far enough to create it.
 */
package com.zalrovio.customdeathmessages;

import com.zalrovio.customdeathmessages.dependency.DependencyContainer;
import com.zalrovio.customdeathmessages.lifecycle.PluginLifecycleManager;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;
import com.zalrovio.customdeathmessages.util.effects.VaultManager;
import com.zalrovio.customdeathmessages.util.formatter.MessageFormatter;
import com.zalrovio.customdeathmessages.util.managers.MessagesManager;
import com.zalrovio.customdeathmessages.util.placeholder.PlaceholderRegistry;
import com.zalrovio.customdeathmessages.util.tracking.DamageTracker;
import com.zalrovio.customdeathmessages.util.tracking.UpdateChecker;

import org.bukkit.plugin.java.JavaPlugin;

public class CustomDeathMessages extends JavaPlugin {
    private DependencyContainer dependencyContainer;
    private PluginLifecycleManager lifecycleManager;

    @Override
    public void onEnable() {
        // This runs before the container is built so that later steps read a config.yml that
        // exists on disk. Bukkit leaves an existing file untouched.
        saveDefaultConfig();
        this.dependencyContainer = new DependencyContainer(this);
        // The lifecycle manager receives the container that was already built, so these two
        // constructions must stay in this order.
        this.lifecycleManager = new PluginLifecycleManager(this, dependencyContainer);
        lifecycleManager.onEnable();
        getLogger().info("CustomDeathMessages v" + getDescription().getVersion() + " enabled!");
    }

    @Override
    public void onDisable() {
        // This guard covers a disable that follows an enable which threw before the lifecycle
        // manager was assigned.
        if (lifecycleManager != null) {
            lifecycleManager.onDisable();
        }
        getLogger().info("CustomDeathMessages disabled!");
    }

    public MessagesManager getMessagesManager() {
        if (dependencyContainer == null) {
            getLogger().warning("DependencyContainer is null! Creating temporary MessagesManager");
            // While the container is missing, each call builds a separate MessagesManager rather
            // than returning one held by the container, so callers always get a non-null value.
            return new MessagesManager(this);
        }
        return dependencyContainer.getMessagesManager();
    }

    public DependencyContainer getDependencyContainer() {
        return dependencyContainer;
    }

    public ConfigManager getConfigManager() {
        return dependencyContainer != null ? dependencyContainer.getConfigManager() : null;
    }

    public MessageFormatter getMessageFormatter() {
        return dependencyContainer != null ? dependencyContainer.getMessageFormatter() : null;
    }

    public PlaceholderRegistry getPlaceholderRegistry() {
        return dependencyContainer != null ? dependencyContainer.getPlaceholderRegistry() : null;
    }

    public UpdateChecker getUpdateChecker() {
        return dependencyContainer != null ? dependencyContainer.getUpdateChecker() : null;
    }

    public VaultManager getVaultManager() {
        return dependencyContainer != null ? dependencyContainer.getVaultManager() : null;
    }

    public DamageTracker getDamageTracker() {
        return dependencyContainer != null ? dependencyContainer.getDamageTracker() : null;
    }

    public PluginLifecycleManager getLifecycleManager() {
        return lifecycleManager;
    }
}
