package squad.smotrya.service;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.config.Config;
import squad.smotrya.data.PlayerStreak;
import squad.smotrya.data.StorageProvider;
import squad.smotrya.event.StreakIncreaseEvent;
import squad.smotrya.util.Time;

/**
 * Core streak business logic. Handles daily completion registration (with the
 * configured ignite rule) and the end-of-day check that breaks streaks for players
 * who missed a day.
 */
public class StreakService {

    /** Result of registering a daily completion. */
    public enum CompletionResult {
        /** Counted toward the ignite progress (not yet active). */
        PROGRESSED,
        /** Streak just ignited. */
        IGNITED,
        /** Streak increased by one (already active). */
        INCREASED
    }

    private final SmotryaStreak plugin;
    private final StorageProvider storage;
    private final Config config;
    private final RewardService rewardService;

    public StreakService(SmotryaStreak plugin, StorageProvider storage, Config config, RewardService rewardService) {
        this.plugin = plugin;
        this.storage = storage;
        this.config = config;
        this.rewardService = rewardService;
    }

    /**
     * Registers that a player completed their required playtime today.
     * Implements the "ignite after N days" rule and fires {@link StreakIncreaseEvent}.
     *
     * @param uuid the player's UUID
     * @return what kind of streak update happened
     */
    public CompletionResult registerDailyCompletion(UUID uuid) {
        PlayerStreak data = storage.getOrCreate(uuid);
        ZoneId zone = Time.zoneOrDefault(config.timezone());
        LocalDate today = Time.today(zone);

        // already counted today -> nothing to do
        if (today.equals(data.getLastCountedDate())) {
            // A repeat call on the same day changes nothing. It reports the result matching the
            // current ignite state.
            return data.isIgnited() ? CompletionResult.INCREASED : CompletionResult.PROGRESSED;
        }

        // true when the last counted day was exactly yesterday
        boolean countedYesterday = data.getLastCountedDate() != null
                && ChronoUnit.DAYS.between(data.getLastCountedDate(), today) == 1;

        // Any other distance resets before counting today, including two or more days or a future
        // date. For example, last counted 3 days ago means between = 3, then reset.
        if (!countedYesterday && data.getLastCountedDate() != null) {
            data.resetStreak();
        }

        // Read after any reset, so the event's oldStreak is the value this completion builds on.
        int oldStreak = data.getStreak();
        CompletionResult result;
        boolean ignited = false;

        if (data.isIgnited()) {
            data.incrementStreak();
            result = CompletionResult.INCREASED;
        } else {
            data.incrementConsecutiveDaysBeforeIgnite();
            // With igniteAfterDays = 3, days 1 and 2 give PROGRESSED and day 3 gives IGNITED. A
            // value of 1 or less ignites on the first completion.
            if (data.getConsecutiveDaysBeforeIgnite() >= config.igniteAfterDays()) {
                data.ignite();
                result = CompletionResult.IGNITED;
                ignited = true;
            } else {
                result = CompletionResult.PROGRESSED;
            }
        }

        int newStreak = data.getStreak();

        if (result == CompletionResult.IGNITED || result == CompletionResult.INCREASED) {
            // The event and rewards happen only for online players. Offline completions still
            // count but skip both.
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                StreakIncreaseEvent event = new StreakIncreaseEvent(
                        player, oldStreak, newStreak, ignited);
                Bukkit.getPluginManager().callEvent(event);

                // Cancelling returns before lastCountedDate is set to today.
                if (event.isCancelled()) {
                    // revert streak changes if cancelled
                    if (ignited) {
                        // A cancelled ignition clears all ignite progress via resetStreak. A
                        // cancelled increase restores only the number.
                        data.resetStreak();
                    } else {
                        data.setStreak(oldStreak);
                    }
                    storage.save(data);
                    return CompletionResult.PROGRESSED;
                }

                // Rewards are checked against the post-increment value.
                rewardService.checkAndGive(player, data, newStreak);
            }
        }

        // Recorded only for accepted completions, so the same-day check at the top skips later
        // calls today.
        data.setLastCountedDate(today);
        storage.save(data);

        return result;
    }

    /**
     * Called once per day by the scheduler.
     * Breaks the streak for any player who missed playing yesterday.
     */
    public void processDailyCheck() {
        ZoneId zone = Time.zoneOrDefault(config.timezone());
        LocalDate today = Time.today(zone);

        for (PlayerStreak data : storage.getAll()) {
            if (data.getLastCountedDate() != null) {
                // A value of 1 means last counted yesterday. 2 or more means a whole day was
                // missed.
                long daysGap = ChronoUnit.DAYS.between(data.getLastCountedDate(), today);

                // online players with the bypass permission keep their streak
                Player player = plugin.getServer().getPlayer(data.getUuid());
                // The bypass applies only if the player is online when the check runs.
                boolean bypass = player != null && player.hasPermission("smotrya.streak.bypass");

                // if more than 1 day gap and no bypass then reset streak
                if (daysGap > 1 && !bypass) {
                    data.resetStreak();
                } else if (daysGap > 1) {
                    // The bypass counts the missed days as kept, so the next completion continues.
                    data.setLastCountedDate(today.minusDays(1));
                }
            }
            // reset the daily playtime counter for the new day
            data.resetPlaytimeToday();
            // Every stored player's daily playtime is cleared, including players with no counted
            // date.
            storage.save(data);
        }
    }

    /** Resets a single player's streak. */
    public void resetPlayer(UUID uuid) {
        PlayerStreak data = storage.getOrCreate(uuid);
        data.resetStreak();
        storage.save(data);
    }

    /** Resets every player's streak. */
    public void resetAll() {
        for (PlayerStreak data : storage.getAll()) {
            data.resetStreak();
            storage.save(data);
        }
    }

    /**
     * Sets a player's streak for testing. Above 0 the streak is active, so the next completion
     * goes on from it; 0 resets it as resetPlayer does.
     */
    public void testSet(UUID uuid, int value) {
        PlayerStreak data = storage.getOrCreate(uuid);
        if (value > 0) {
            data.ignite();
            data.setStreak(value);
        } else {
            data.resetStreak();
        }
        storage.save(data);
    }

    /** Returns the player's current streak. */
    public int getStreak(UUID uuid) {
        return storage.getOrCreate(uuid).getStreak();
    }

    /** Returns the player's all-time max streak. */
    public int getMaxStreak(UUID uuid) {
        return storage.getOrCreate(uuid).getMaxStreak();
    }

    public StorageProvider storage() { return storage; }
    public RewardService rewardService() { return rewardService; }
}
