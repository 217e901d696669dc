// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.StandInServer;

public final class Bukkit {
    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current().getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return StandInServer.current().getPlayer(name);
    }

    public static PluginManager getPluginManager() {
        return StandInServer.current().getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.current().scheduler;
    }
}
