/*
 * Reloads the configuration for senders who hold cdm.reload. A denied sender gets the configurable
 * no-permission text with & codes translated. Everyone else is handed to the ReloadManager owned
 * by the lifecycle manager.
 */
package com.zalrovio.customdeathmessages.command;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.lifecycle.ReloadManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor {
    private final CustomDeathMessages plugin;

    public ReloadCommand(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("cdm.reload")) {
            String msg = plugin.getMessagesManager().getMessages().getString(
                    "system-messages.no-permission-reload",
                    "§cYou do not have permission to reload the configuration.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }
        
        // Usar el sistema de recarga
        ReloadManager reloadManager = plugin.getLifecycleManager().getReloadManager();
        // The reload result becomes the command result. A false return makes Bukkit show the
        // command's usage message.
        return reloadManager.reloadConfiguration(sender);
    }
}
