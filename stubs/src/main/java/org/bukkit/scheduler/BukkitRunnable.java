// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import standin.StandInServer;

/**
 * Nothing is returned or checked here; Bukkit returns a BukkitTask and throws on double scheduling
 * or on cancel before scheduling.
 */
public abstract class BukkitRunnable implements Runnable {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void runTaskLater(Plugin plugin, long delay) {
        StandInServer.current().scheduler.schedule(this, delay, -1, () -> cancelled);
    }

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        StandInServer.current().scheduler.schedule(this, delay, period, () -> cancelled);
    }
}
