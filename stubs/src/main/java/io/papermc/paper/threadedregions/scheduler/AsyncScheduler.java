// Stand-in for Paper's API (stubs/): runs tasks off the main thread on real timers.
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on two daemon threads of its own; Paper's AsyncScheduler is an interface.
 */
public class AsyncScheduler {
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2, task -> {
        Thread thread = new Thread(task, "async-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The plugin is ignored; Paper cancels a plugin's tasks once it disables.
     */
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelay, long period,
                                        TimeUnit unit) {
        return schedule(task, run -> pool.scheduleAtFixedRate(run, initialDelay, period, unit));
    }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit) {
        return schedule(task, run -> pool.schedule(run, delay, unit));
    }

    private ScheduledTask schedule(Consumer<ScheduledTask> task, Function<Runnable, Future<?>> start) {
        CompletableFuture<Future<?>> future = new CompletableFuture<>();
        ScheduledTask handle = () -> future.join().cancel(false);
        future.complete(start.apply(() -> {
            try {
                task.accept(handle);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
        return handle;
    }

    public void shutdown() { pool.shutdownNow(); }
}
