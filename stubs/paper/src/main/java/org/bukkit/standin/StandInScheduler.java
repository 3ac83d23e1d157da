// Stand-in of the Paper server, written for InteractiveAuction's tests and tryouts (not Paper's code).
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Ticks driven by the server's main thread; tasks handed in from any thread run there at their tick. */
public class StandInScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger();
    private final Queue<Task> incoming = new ConcurrentLinkedQueue<>();
    private final List<Task> pending = new ArrayList<>();
    private volatile long currentTick;

    public long getCurrentTick() { return currentTick; }

    /** Runs one tick: every task due now, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task; (task = incoming.poll()) != null; ) pending.add(task);
        List<Task> due = new ArrayList<>();
        for (Task task : pending) if (!task.cancelled && task.nextRun <= currentTick) due.add(task);
        for (Task task : due) {
            if (task.cancelled) continue;
            try {
                task.runnable.run();
            } catch (Throwable error) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName() + " generated an exception", error);
            }
            if (task.period > 0) task.nextRun = currentTick + task.period;
            else task.cancelled = true;
        }
        pending.removeIf(task -> task.cancelled);
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        Task task = new Task(ids.incrementAndGet(), plugin, runnable, currentTick + Math.max(1, delay), period);
        incoming.add(task);
        return task;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, 0); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Bukkit runs a task with a negative period only once, while this stub raises any period
        // below 1 to 1, so a negative period repeats every tick.
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        incoming.forEach(t -> { if (t.owner == plugin) t.cancelled = true; });
        pending.forEach(t -> { if (t.owner == plugin) t.cancelled = true; });
    }

    private static final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private volatile long nextRun;
        private volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }
}
