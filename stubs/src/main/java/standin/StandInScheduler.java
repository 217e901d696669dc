// Stand-in server (host side, not Bukkit API): the scheduler, in ticks, and its asynchronous tasks.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();
    private final Deque<Future<?>> pending = new ArrayDeque<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-async");
        t.setDaemon(true);
        return t;
    });
    private long tick;

    private static final class Task {
        final Runnable runnable;
        final long period;
        final BooleanSupplier cancelled;
        long due;

        Task(Runnable runnable, long due, long period, BooleanSupplier cancelled) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.cancelled = cancelled;
        }
    }

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void runTask(Plugin plugin, Runnable task) {
        // The plugin argument is ignored here; Bukkit throws IllegalPluginAccessException when the
        // plugin is not enabled.
        schedule(task, 0, -1, () -> false);
    }

    @Override
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        synchronized (pending) {
            pending.add(async.submit(() -> server.guard("An asynchronous task", task)));
        }
    }

    /** Runs the task after delay ticks (at least one), then every period ticks if period > 0, until cancelled. */
    public void schedule(Runnable task, long delay, long period, BooleanSupplier cancelled) {
        synchronized (tasks) {
            tasks.add(new Task(task, tick + Math.max(1, delay), period, cancelled));
        }
    }

    boolean hasTasks() {
        synchronized (tasks) {
            tasks.removeIf(t -> t.cancelled.getAsBoolean());
            return !tasks.isEmpty();
        }
    }

    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            tick++;
            for (Task t : tasks) {
                if (t.due <= tick) {
                    due.add(t);
                }
            }
        }
        for (Task t : due) {
            if (!t.cancelled.getAsBoolean()) {
                server.guard("A task", t.runnable);
            }
            synchronized (tasks) {
                // A period of zero runs the task once in this stub, whereas Bukkit treats a zero
                // period as every tick.
                if (t.period > 0 && !t.cancelled.getAsBoolean()) {
                    t.due = tick + t.period;
                } else {
                    tasks.remove(t);
                }
            }
        }
    }

    /** Waits for the asynchronous tasks, this scheduler's and those on the common pool (CompletableFuture). */
    void awaitAsync() {
        while (true) {
            ForkJoinPool.commonPool().awaitQuiescence(30, TimeUnit.SECONDS);
            Future<?> next;
            synchronized (pending) {
                next = pending.poll();
            }
            if (next == null) {
                return;
            }
            try {
                next.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                server.print("[WARNING] An asynchronous task did not finish: " + e);
            }
        }
    }

    void shutdown() {
        async.shutdownNow();
    }
}
