// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.event;

import org.bukkit.plugin.Plugin;
import standin.StandInServer;

public class HandlerList {
    public static void unregisterAll(Plugin plugin) {
        StandInServer.current().unregisterAll(plugin);
    }
}
