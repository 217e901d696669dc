// Stand-in for the Essentials plugin, which no registry serves here: the nicknames set by the stand-in server's `nick` line.
package com.earth2me.essentials;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandInPlayer;

public class Essentials extends JavaPlugin {

    public User getUser(Player player) {
        return new User(((StandInPlayer) player).nickname);
    }

    public User getOfflineUser(String name) {
        Player player = Bukkit.getPlayer(name);
        // Offline names give null here, unlike Essentials, which also finds stored offline users.
        return player == null ? null : getUser(player);
    }
}
