/*
 * Suggests completions by argument position. The first position offers subcommands filtered by
 * permission, the second offers fixed options for config, help and broadcast, and the third offers
 * mode names for some broadcast subcommands.
 */
package com.zalrovio.customdeathmessages.command;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class UnifiedTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            List<String> subcommands = Arrays.asList("test", "help", "config", "reload", "broadcast");
            return subcommands.stream()
                    .filter(cmd -> {
                        return switch (cmd) {
                            case "test" -> true;
                            case "help" -> true;
                            // config and reload share the cdm.reload permission, while test and
                            // help are offered to everyone.
                            case "config", "reload" -> sender.hasPermission("cdm.reload");
                            case "broadcast" -> sender.hasPermission("cdm.broadcast");
                            default -> true;
                        };
                    })
                    .collect(Collectors.toList());
        }
        if (args.length == 2) {
            // These checks use exact, case-sensitive matches, unlike the executors, which
            // lowercase their arguments.
            if ("config".equals(args[0])) {
                return Arrays.asList("validate");
            } else if ("help".equals(args[0])) {
                return Arrays.asList("test", "reload", "config", "broadcast", "help");
            } else if ("broadcast".equals(args[0])) {
                // A sender without cdm.broadcast falls through to the null return at the end.
                if (sender.hasPermission("cdm.broadcast")) {
                    return Arrays.asList("sound", "particle", "message", "test", "modes", "global");
                }
            }
        }
        if (args.length == 3 && "broadcast".equals(args[0])) {
            String subCommand = args[1];
            // Modos para comandos de broadcast
            if ("sound".equals(subCommand) || "particle".equals(subCommand) || 
                "message".equals(subCommand) || "global".equals(subCommand)) {
                // The test and modes subcommands get no third-position suggestions.
                return Arrays.asList("GLOBAL", "WORLD", "RADIUS", "VICTIM_ONLY");
            }
        }
        // A null return lets Bukkit fall back to its default suggestions, which are online player
        // names.
        return null;
    }
}
