/*
 * Hands each joining player to the plugin's update checker, which decides whether to tell them
 * about an available update.
 */
package com.zalrovio.customdeathmessages.listener;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    private final CustomDeathMessages plugin;
    
    public PlayerJoinListener(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Notify player if update is available
        plugin.getUpdateChecker().notifyPlayerIfUpdateAvailable(event.getPlayer());
    }
}
