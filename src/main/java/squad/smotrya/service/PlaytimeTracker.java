package squad.smotrya.service;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.config.Config;
import squad.smotrya.data.PlayerStreak;
import squad.smotrya.util.Time;

/**
 * Tracks per-player playtime in memory and periodically flushes it to storage.
 * <p>
 * Runs a repeating async task to persist in-flight playtime (so a crash loses
 * at most the flush interval). Flushes the final segment on quit. Once a
 * player reaches the required playtime for the day, the daily streak
 * completion is registered.
 */
public class PlaytimeTracker {

    /** How often (seconds) in-flight playtime is flushed to storage. */
    private static final long FLUSH_INTERVAL_SECONDS = 30;

    private final SmotryaStreak plugin;
    private final StreakService streakService;
    private final Config config;

    /** Time (epoch millis) of each online player's last flush, used to avoid double-counting. */
    private final Map<UUID, Long> sessionCheckpoint = new ConcurrentHashMap<>();

    private ScheduledTask flushTask;

    public PlaytimeTracker(SmotryaStreak plugin, StreakService streakService, Config config) {
        this.plugin = plugin;
        this.streakService = streakService;
        this.config = config;
    }

    public void startPeriodicFlush() {
        // A crash loses at most one interval of playtime, for example up to 30 seconds.
        flushTask = plugin.getServer().getAsyncScheduler()
                .runAtFixedRate(plugin, task -> flushAllOnline(),
                        FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public void stopPeriodicFlush() {
        if (flushTask != null) flushTask.cancel();
        // final flush on shutdown
        flushAllOnline();
    }

    /** Called when a player joins — starts their session. */
    public void onJoin(Player player) {
        // Set first so the periodic flush can pick this player up right away.
        sessionCheckpoint.put(player.getUniqueId(), System.currentTimeMillis());

        PlayerStreak data = streakService.storage().getOrCreate(player.getUniqueId());
        LocalDate today = Time.today(Time.zoneOrDefault(config.timezone()));

        // backfill lastCountedDate on first-ever tracking so the first completion counts as a consecutive day
        if (data.getLastCountedDate() == null) {
            // For example, if today is day D, the stored date becomes D-1, so the first completion
            // sees a one-day distance.
            data.setLastCountedDate(today.minusDays(1));
        }
        streakService.storage().save(data);
    }

    /**
     * Called when a player quits — flush final segment. Synchronized with flush, so the async
     * flush neither counts the same time again nor puts back the checkpoint removed here.
     */
    public synchronized void onQuit(Player player) {
        flush(player.getUniqueId());
        sessionCheckpoint.remove(player.getUniqueId());
    }

    private void flushAllOnline() {
        // The concurrent map's key view tolerates joins and quits during iteration by the async
        // flush.
        for (UUID uuid : sessionCheckpoint.keySet()) {
            flush(uuid);
        }
    }

    private synchronized void flush(UUID uuid) {
        Long checkpoint = sessionCheckpoint.get(uuid);
        if (checkpoint == null) return;
        long now = System.currentTimeMillis();
        // Whole seconds only. For example, 30,700 ms gives 30 s; the checkpoint then moves to now,
        // so the 700 ms is not carried forward.
        long delta = (now - checkpoint) / 1000L;
        // Under one second nothing is recorded and the checkpoint stays, so the time is counted by
        // a later flush.
        if (delta <= 0) return;

        registerPlaytime(uuid, delta);
        sessionCheckpoint.put(uuid, now); // advance checkpoint so we don't double count
    }

    private void registerPlaytime(UUID uuid, long seconds) {
        PlayerStreak data = streakService.storage().getOrCreate(uuid);

        data.addPlaytimeToday(seconds);
        data.addTotalPlaytime(seconds);

        // Minutes become seconds as a long. For example, 30 minutes gives a threshold of 1,800 s.
        long threshold = config.minPlaytimeMinutes() * 60L;
        // True only on the flush that crosses the threshold. Later flushes that day see the flag
        // already set.
        boolean justCompleted = !data.isPlayedEnoughToday()
                && data.getPlaytimeTodaySeconds() >= threshold;

        if (justCompleted) {
            data.markPlayedEnoughToday();
        }

        // Saved before registerDailyCompletion, which reloads this player's record from storage.
        streakService.storage().save(data);

        if (justCompleted) {
            StreakService.CompletionResult result = streakService.registerDailyCompletion(uuid);
            notifyCompletion(uuid, result);
        }
    }

    /** Notifies the player (if online) that their daily completion was recorded. */
    private void notifyCompletion(UUID uuid, StreakService.CompletionResult result) {
        // Completion messages use the join-notification setting as their switch.
        if (!config.joinNotificationsEnabled()) return;
        Player player = plugin.getServer().getPlayer(uuid);
        if (player == null) return;

        PlayerStreak data = streakService.storage().getOrCreate(uuid);
        switch (result) {
            case IGNITED -> plugin.lang().send(player, "streak.ignited",
                    Map.of("streak", String.valueOf(data.getStreak())));
            case INCREASED -> plugin.lang().send(player, "streak.increased",
                    Map.of("streak", String.valueOf(data.getStreak())));
            case PROGRESSED -> {
                int remaining = Math.max(0, config.igniteAfterDays()
                        - data.getConsecutiveDaysBeforeIgnite());
                plugin.lang().send(player, "streak.progressed",
                        Map.of("days", String.valueOf(remaining)));
            }
        }
    }

    /** Returns how many seconds are pending (not yet flushed) for this player in this session. */
    public long pendingSeconds(UUID uuid) {
        Long checkpoint = sessionCheckpoint.get(uuid);
        if (checkpoint == null) return 0;
        // Clamped so a clock moving backwards never yields negative pending time.
        return Math.max(0, (System.currentTimeMillis() - checkpoint) / 1000L);
    }

    /** Returns live total playtime (stored total + pending session). */
    public long getLiveTotalSeconds(UUID uuid) {
        PlayerStreak data = streakService.storage().getOrCreate(uuid);
        return data.getTotalPlaytimeSeconds() + pendingSeconds(uuid);
    }

    /** Returns live playtime today (stored today + pending session). */
    public long getLiveTodaySeconds(UUID uuid) {
        PlayerStreak data = streakService.storage().getOrCreate(uuid);
        return data.getPlaytimeTodaySeconds() + pendingSeconds(uuid);
    }
}
