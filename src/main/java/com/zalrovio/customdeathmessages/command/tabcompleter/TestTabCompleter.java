/*
 * Supplies tab suggestions for the test subcommand by position: the argument count picks which
 * candidate pool applies, and each pool is filtered by a case-insensitive prefix match against the
 * word being typed. The three pools are online player names, every damage cause constant, and a
 * fixed list of source labels. Earlier arguments only matter at position three, where a preceding
 * broadcast switches the pool from causes to players.
 */
package com.zalrovio.customdeathmessages.command.tabcompleter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class TestTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Bukkit passes the word under the cursor as the last element, even when it is empty, so
        // an empty prefix matches every candidate; for example "te" yields test.
        if (args.length == 1) {
            // First argument: "test"
            if ("test".startsWith(args[0].toLowerCase())) {
                completions.add("test");
            }
        } else if (args.length == 2) {
            // Second argument: "broadcast", player, or cause
            String input = args[1].toLowerCase();
            
            if ("broadcast".startsWith(input)) {
                completions.add("broadcast");
            }
            
            // Add online players
            completions.addAll(getOnlinePlayersStartingWith(input));
            
            // Add damage causes
            completions.addAll(getCausesStartingWith(input));
        } else if (args.length == 3) {
            if ("broadcast".equalsIgnoreCase(args[1])) {
                // If the second argument was "broadcast", now suggest players
                String input = args[2].toLowerCase();
                // These branches replace the list rather than append to it, so only the one pool
                // is offered.
                completions = getOnlinePlayersStartingWith(input);
            } else {
                // Otherwise suggest causes
                String input = args[2].toLowerCase();
                completions = getCausesStartingWith(input);
            }
        } else if (args.length == 4) {
            // After player name, suggest killer names
            String input = args[3].toLowerCase();
            completions = getOnlinePlayersStartingWith(input);
        } else if (args.length == 5) {
            // After killer name, suggest common sources
            String input = args[4].toLowerCase();
            completions = getCommonSourcesStartingWith(input);
        }

        return completions;
    }

    private List<String> getOnlinePlayersStartingWith(String prefix) {
        return Bukkit.getOnlinePlayers().stream()
            .map(Player::getName)
            .filter(name -> name.toLowerCase().startsWith(prefix))
            .collect(Collectors.toList());
    }

    private List<String> getCausesStartingWith(String prefix) {
        // Constant names stay upper case in the suggestions and only the comparison is lowered, so
        // typing "fa" offers FALL and FALLING_BLOCK.
        return Arrays.stream(EntityDamageEvent.DamageCause.values())
            .map(Enum::name)
            .filter(cause -> cause.toLowerCase().startsWith(prefix))
            .collect(Collectors.toList());
    }

    private List<String> getCommonSourcesStartingWith(String prefix) {
        List<String> commonSources = Arrays.asList(
            "Arrow", "Fireball", "Creeper", "Lava", "Fire", "Player", 
            "Zombie", "Skeleton", "Dispenser", "TNT", "Void", "Unknown"
        );
        
        return commonSources.stream()
            .filter(source -> source.toLowerCase().startsWith(prefix))
            .collect(Collectors.toList());
    }
}
