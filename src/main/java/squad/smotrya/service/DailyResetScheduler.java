package squad.smotrya.service;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.config.Config;
import squad.smotrya.util.Time;

/**
 * Schedules the daily streak check at the configured {@code reset-time}.
 * Runs at the next reset time, and each run schedules the one after it.
 */
public class DailyResetScheduler {

    private final SmotryaStreak plugin;
    private final StreakService streakService;
    private final Config config;
    private ScheduledTask task;

    public DailyResetScheduler(SmotryaStreak plugin, StreakService streakService, Config config) {
        this.plugin = plugin;
        this.streakService = streakService;
        this.config = config;
    }

    public void start() {
        Duration untilFirst = Time.untilNextReset(
                Time.zoneOrDefault(config.timezone()),
                config.resetTime());

        long initialDelay = untilFirst.getSeconds();

        // Runs on the async scheduler, so processDailyCheck executes off the main thread. Each run
        // first schedules the next from the zone's clock, so a daylight-saving change keeps the time.
        task = plugin.getServer().getAsyncScheduler()
                .runDelayed(plugin, t -> { start(); streakService.processDailyCheck(); },
                        Math.max(1L, initialDelay),
                        TimeUnit.SECONDS);
    }

    public void stop() {
        if (task != null) task.cancel();
    }
}
