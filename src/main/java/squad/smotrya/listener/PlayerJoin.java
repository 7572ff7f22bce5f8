/*
 * On join, opens the player's playtime session in the shared tracker, then, if join notifications
 * are enabled, sends a status line with the current streak and at most one follow-up message. The
 * follow-up is chosen in a fixed order: today already done, then an active streak, then progress
 * toward ignition. The tracker call comes first because it also stores a last counted date of
 * yesterday for a player who has none.
 */
package squad.smotrya.listener;

import java.time.LocalDate;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.data.PlayerStreak;
import squad.smotrya.service.PlaytimeTracker;
import squad.smotrya.util.Time;

/**
 * Handles player joins: starts the playtime session and shows the streak status.
 */
public class PlayerJoin implements Listener {

    private final PlaytimeTracker tracker;

    public PlayerJoin(PlaytimeTracker tracker) {
        this.tracker = tracker;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Records the session start time that later periodic and quit flushes measure playtime
        // from.
        tracker.onJoin(player);
        notifyStreakStatus(player);
    }

    private void notifyStreakStatus(Player player) {
        SmotryaStreak plugin = SmotryaStreak.getInstance();
        if (!plugin.config().joinNotificationsEnabled()) return;

        PlayerStreak data = plugin.storage().getOrCreate(player.getUniqueId());
        LocalDate today = Time.today(Time.zoneOrDefault(plugin.config().timezone()));

        plugin.lang().send(player, "join.status",
                Map.of("streak", String.valueOf(data.getStreak())));

        // Today counts as done if the playtime flag is set or the last counted date is today, so
        // this message wins over the active and progress ones.
        boolean doneToday = data.isPlayedEnoughToday()
                || (data.getLastCountedDate() != null && data.getLastCountedDate().equals(today));

        if (doneToday) {
            plugin.lang().send(player, "join.today-done",
                    Map.of("streak", String.valueOf(data.getStreak())));
        } else if (data.isIgnited()) {
            plugin.lang().send(player, "join.streak-active",
                    Map.of("streak", String.valueOf(data.getStreak())));
        } else if (data.getConsecutiveDaysBeforeIgnite() >= 1) {
            // Days still needed to ignite, floored at zero; e.g. igniteAfterDays 3 with 1 counted
            // day gives 2. With no counted days and no active streak, nothing is sent.
            int remaining = Math.max(0, plugin.config().igniteAfterDays()
                    - data.getConsecutiveDaysBeforeIgnite());
            plugin.lang().send(player, "join.streak-progress",
                    Map.of("days", String.valueOf(remaining)));
        }
    }

}
