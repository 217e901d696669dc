/*
 * Resolves display names through Essentials when that plugin is present, otherwise returning the
 * plain name. Both getNickname overloads and isEnabled first call checkEssentials, which detects
 * Essentials once and keeps the result in static fields shared by every caller.
 */
package com.zalrovio.customdeathmessages.util.hooks;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class EssentialsHook {

    private static Essentials essentials = null;
    private static boolean enabled = false;
    private static boolean checked = false;

    public static void checkEssentials() {
        if (checked) {
            return;
        }
        
        // The flag is set before the lookup, so if Essentials is missing on the first call it is
        // never looked up again.
        checked = true;
        
        if (Bukkit.getPluginManager().getPlugin("Essentials") != null) {
            essentials = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
            enabled = essentials != null;
        }
    }

    public static String getNickname(Player player) {
        if (player == null) {
            // A null player gives the literal "Unknown" rather than throwing.
            return "Unknown";
        }

        checkEssentials();

        if (!enabled || essentials == null) {
            return player.getName();
        }

        // Any exception, a null user or an empty nickname falls back to the account name.
        try {
            User user = essentials.getUser(player);
            if (user != null) {
                String nickname = user.getNickname();
                if (nickname != null && !nickname.isEmpty()) {
                    return nickname;
                }
            }
        } catch (Exception e) {
        }

        return player.getName();
    }

    public static String getNickname(String playerName) {
        if (playerName == null || playerName.isEmpty()) {
            return "Unknown";
        }

        checkEssentials();

        if (!enabled || essentials == null) {
            return playerName;
        }

        try {
            // The name-based overload uses the offline lookup, so it can also resolve names of
            // players who are not online.
            User user = essentials.getOfflineUser(playerName);
            if (user != null) {
                String nickname = user.getNickname();
                if (nickname != null && !nickname.isEmpty()) {
                    return nickname;
                }
            }
        } catch (Exception e) {
        }

        return playerName;
    }

    public static boolean isEnabled() {
        checkEssentials();
        return enabled;
    }
}
