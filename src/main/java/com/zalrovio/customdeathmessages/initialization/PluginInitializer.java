/*
 * At startup, logs one line each for whether the Vault economy, PlaceholderAPI and Essentials
 * integrations are present; it only logs and changes no state.
 */
package com.zalrovio.customdeathmessages.initialization;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.dependency.DependencyContainer;
import com.zalrovio.customdeathmessages.util.hooks.EssentialsHook;

public class PluginInitializer {

    private final CustomDeathMessages plugin;
    private final DependencyContainer dependencies;

    public PluginInitializer(CustomDeathMessages plugin, DependencyContainer dependencies) {
        this.plugin = plugin;
        this.dependencies = dependencies;
    }

    /**
     * Logs which optional integrations were found.
     */
    public void initialize() {
        logHook("Vault economy", dependencies.getVaultManager().hasEconomy());
        logHook("PlaceholderAPI", plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI"));
        logHook("Essentials", EssentialsHook.isEnabled());
    }

    private void logHook(String name, boolean found) {
        // A found hook gets a check-mark prefix and a missing one a dash, for example "-
        // Essentials not found, skipped".
        plugin.getLogger().info(found ? "✓ " + name + " found, hooked" : "- " + name + " not found, skipped");
    }
}
