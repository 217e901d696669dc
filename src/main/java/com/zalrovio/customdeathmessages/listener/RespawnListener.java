/*
 * Sends a respawning player the configured respawn message, with {player} replaced by their
 * Essentials nickname and & colour codes translated. Nothing is sent when respawn messages are
 * disabled in config.
 */
package com.zalrovio.customdeathmessages.listener;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;
import com.zalrovio.customdeathmessages.util.hooks.EssentialsHook;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class RespawnListener implements Listener {
    private final ConfigManager configManager;

    public RespawnListener(CustomDeathMessages plugin) {
        // Only the config manager is kept, and its current values are read on each respawn.
        this.configManager = plugin.getConfigManager();
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (!configManager.isRespawnMessageEnabled()) {
            return; // Exit if respawn messages are disabled in config
        }

        // Get and format the message
        String rawMessage = configManager.getRespawnMessage();
        // replace swaps every literal {player} occurrence, so "&a{player} is back" becomes that
        // text with the nickname inserted, and text without the placeholder is sent unchanged.
        String formattedMessage = rawMessage.replace("{player}", EssentialsHook.getNickname(player));
        formattedMessage = ChatColor.translateAlternateColorCodes('&', formattedMessage);

        // Only the respawning player receives the message.
        player.sendMessage(formattedMessage);
    }
}
