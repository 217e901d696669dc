/*
 * Handles the config subcommand. A first argument other than validate gets the usage text, and a
 * sender without cdm.reload gets a refusal. Otherwise a new ConfigValidator's report lines are
 * sent one by one, followed by its summary.
 */
package com.zalrovio.customdeathmessages.command;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.config.ConfigValidator;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ConfigCommand implements CommandExecutor {
    private final CustomDeathMessages plugin;

    public ConfigCommand(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Usage is checked before permission, so a sender without cdm.reload who mistypes the
        // argument sees the usage line. Extra arguments after validate are ignored.
        if (args.length == 0 || !args[0].equalsIgnoreCase("validate")) {
            String usage = plugin.getMessagesManager().getMessages().getString(
                    "system-messages.usage-config",
                    "&cUsage: /cdm config validate");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', usage));
            return true;
        }

        if (!sender.hasPermission("cdm.reload")) {
            String msg = plugin.getMessagesManager().getMessages().getString(
                    "system-messages.no-permission-reload",
                    "§cYou do not have permission to reload the configuration.");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            return true;
        }

        ConfigValidator validator = new ConfigValidator(plugin);
        for (String line : validator.generateValidationReport()) {
            sender.sendMessage(line);
        }
        sender.sendMessage(validator.getSummary());
        // Every path returns true, so the server never prints the command's own usage text from
        // its description.
        return true;
    }
}
