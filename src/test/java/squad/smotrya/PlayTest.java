/*
 * Plays days through the StandIn server and checks what the plugin does with them. It covers the
 * join status line, playtime that crosses the 30-minute daily minimum, igniting and increasing a
 * streak, the increase event and level rewards. It also covers the daily check at the reset time
 * and the SQLite store across an older table layout and a restart. Most tests build a day with
 * completeDay, which edits Steve's record directly and then lets a real second of play pass
 * between join and quit. Dates are taken in UTC unless a test writes its own timezone.
 */
package squad.smotrya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import squad.smotrya.data.PlayerStreak;
import squad.smotrya.event.StreakIncreaseEvent;
import squad.smotrya.service.StreakService;

/** Jobs over play: join, playtime and daily completion, rewards, the daily check, storage, stop. */
class PlayTest {

    /**
     * Steve plays a day that ends `daysBack` days after his last counted day: playtime stored one
     * second under the 30-minute minimum, then the flush on quit. Gives what the server printed.
     */
    static String completeDay(StandIn server, int daysBack) throws Exception {
        String before = server.output();
        PlayerStreak data = server.data("Steve");
        // daysBack 1 makes today the day after the last counted one, 0 makes it the same day, and
        // larger values leave a gap.
        data.setLastCountedDate(LocalDate.now(ZoneOffset.UTC).minusDays(daysBack));
        data.resetPlaytimeToday();
        // 1799 seconds; the real second slept below pushes the total past 1800 when quit flushes
        // it.
        data.addPlaytimeToday(30 * 60 - 1);
        server.run("join Steve");
        Thread.sleep(1100);
        server.run("quit Steve");
        return server.output().substring(before.length());
    }

    @Test
    void joinShowsTheStatusAndBackfillsYesterday(@TempDir Path folder) throws Exception {
        StandIn.write(folder, "config.yml", "streak:\n  ignite-after-days: 3\n");
        try (StandIn server = new StandIn(folder)) {
            String first = server.run("join Steve");
            assertTrue(first.contains("[Steve] [Streak] Your streak: 0"), first);
            assertFalse(first.contains("more day(s)"), first);
            // The first join backfills yesterday as the last counted day, so a day completed today
            // can continue from it.
            assertEquals(LocalDate.now(ZoneOffset.UTC).minusDays(1), server.data("Steve").getLastCountedDate());

            server.data("Steve").incrementConsecutiveDaysBeforeIgnite();
            assertTrue(server.run("quit Steve", "join Steve").contains("[Steve] [Streak] 2 more day(s) to ignite your streak."));
            server.run("smotrya streak test Steve 4");
            assertTrue(server.run("quit Steve", "join Steve").contains("Your streak of 4 is active"));
            server.data("Steve").markPlayedEnoughToday();
            // Once today is marked as played enough, the join shows the completed line instead.
            assertTrue(server.run("quit Steve", "join Steve").contains("Today is already completed. Streak: 4"));
        }
        // The whole config.yml is replaced, so the earlier ignite-after-days setting no longer
        // applies.
        StandIn.write(folder, "config.yml", "notifications:\n  join-enabled: false\n");
        try (StandIn server = new StandIn(folder)) {
            assertFalse(server.run("join Steve").contains("[Steve]"));
        }
    }

    @Test
    void completedDaysProgressIgniteAndIncrease(@TempDir Path folder) throws Exception {
        StandIn.write(folder, "config.yml", "streak:\n  ignite-after-days: 2\n");
        try (StandIn server = new StandIn(folder)) {
            server.run("join Steve", "quit Steve");
            // With ignite-after-days 2, the first day is one of two, the second lights the streak
            // at 1 and the third raises it to 2.
            assertTrue(completeDay(server, 1).contains("[Steve] [Streak] Day completed! 1 more day(s) to ignite your streak."));
            assertTrue(completeDay(server, 1).contains("[Steve] [Streak] Your streak is lit! Streak: 1"));
            assertTrue(completeDay(server, 1).contains("[Steve] [Streak] Streak increased to 2!"));
            // Each of the three days flushed at least one real second of play.
            assertTrue(server.data("Steve").getTotalPlaytimeSeconds() >= 3);

            completeDay(server, 0);
            // A second completion on the same counted day leaves the streak at 2.
            assertEquals(2, server.data("Steve").getStreak());

            assertTrue(completeDay(server, 3).contains("1 more day(s) to ignite"));
            // A three-day gap breaks the streak: it drops to 0, the day starts a new run of 1
            // toward igniting, and the best of 2 is kept.
            assertEquals(0, server.data("Steve").getStreak());
            assertEquals(1, server.data("Steve").getConsecutiveDaysBeforeIgnite());
            assertEquals(2, server.data("Steve").getMaxStreak());
        }
    }

    @Test
    void periodicFlushAddsPlaytimeAndCompletesTheDay(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            server.run("join Steve");
            server.data("Steve").addPlaytimeToday(30 * 60 - 20);
            // The player never quits, so only the periodic flush can add the missing 20 seconds
            // within this wait.
            Thread.sleep(31_000);
            assertTrue(server.data("Steve").getPlaytimeTodaySeconds() >= 30 * 60);
            assertTrue(server.output().contains("[Steve] [Streak] Your streak is lit! Streak: 1"), server.output());
        }
    }

    /**
     * Records every StreakIncreaseEvent it receives and cancels it while cancel is true.
     */
    public static class Watcher implements Listener {
        final List<StreakIncreaseEvent> seen = new ArrayList<>();
        boolean cancel;

        @EventHandler
        public void onIncrease(StreakIncreaseEvent event) {
            seen.add(event);
            event.setCancelled(cancel);
        }
    }

    @Test
    void increaseEventReachesListenersAndCancellingRevertsIt(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            Watcher watcher = new Watcher();
            Bukkit.getPluginManager().registerEvents(watcher, SmotryaStreak.getInstance());
            server.run("join Steve", "smotrya streak test Steve 3", "quit Steve");
            completeDay(server, 1);
            assertEquals(3, watcher.seen.get(0).getOldStreak());
            // The event carries the streak before and after the increase, 3 and 4.
            assertEquals(4, watcher.seen.get(0).getNewStreak());

            watcher.cancel = true;
            assertTrue(completeDay(server, 1).contains("more day(s) to ignite"));
            assertEquals(2, watcher.seen.size());
            // The cancelled event was still delivered, the streak stays at 4, and the player gets
            // the ignite-progress line instead of an increase.
            assertEquals(4, server.data("Steve").getStreak());
        }
    }

    @Test
    void rewardLevelsPayOnce(@TempDir Path folder) throws Exception {
        // Level 2 has one console command and one message; in the output, %player% and {player}
        // both become the name and {streak} the level.
        StandIn.write(folder, "config.yml", "rewards:\n  levels:\n    2:\n      commands: [\"say %player% reached two\"]\n"
                + "      messages: [\"&6{player} %player% {streak}\"]\n");
        try (StandIn server = new StandIn(folder)) {
            server.run("join Steve", "smotrya streak test Steve 1", "quit Steve");
            String paid = completeDay(server, 1);
            assertTrue(paid.contains("CONSOLE issued server command: /say Steve reached two"), paid);
            assertTrue(paid.contains("[Steve] Steve Steve 2"), paid);

            server.run("smotrya streak test Steve 1");
            String again = completeDay(server, 1);
            // Reaching 2 a second time increases the streak but runs no reward again.
            assertTrue(again.contains("Streak increased to 2!") && !again.contains("reached two"), again);
            assertFalse(completeDay(server, 1).contains("issued server command"));
        }
    }

    @Test
    void dailyCheckAtResetTimeBreaksMissedDaysAndClearsPlaytime(@TempDir Path folder) throws Exception {
        // A zone whose clock shows 23:59:55 now, so the check at the default 00:00 runs in 5 s.
        int offset = Math.floorMod(86_400 - 5 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay(), 86_400);
        // Worked example: at 10:00:00 UTC, or 36000 s, the offset is 86400 - 5 - 36000 = 50395;
        // that exceeds 43200, so 50395 - 86400 = -36005 s, a zone of -10:00:05 whose clock reads
        // 23:59:55 on the day before. The fold keeps the offset within twelve hours either way,
        // inside ZoneOffset's range.
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(offset > 43_200 ? offset - 86_400 : offset);
        StandIn.write(folder, "config.yml", "streak:\n  timezone: \"" + zone.getId() + "\"\n");
        try (StandIn server = new StandIn(folder)) {
            LocalDate today = LocalDate.now(zone);
            // Steve and Bob go offline, while Alex stays online with the bypass permission.
            server.run("join Steve", "quit Steve", "join Bob", "quit Bob", "join Alex", "perm Alex smotrya.streak.bypass");
            for (String name : List.of("Steve", "Bob", "Alex")) {
                server.run("smotrya streak test " + name + " 3");
                // Bob counted today, so after the reset that date is yesterday; Steve and Alex
                // counted a day earlier and so miss a day.
                server.data(name).setLastCountedDate(name.equals("Bob") ? today : today.minusDays(1));
                server.data(name).addPlaytimeToday(100);
            }
            // Five seconds until the reset, plus room for the check to finish.
            Thread.sleep(7_000);
            assertEquals(0, server.data("Steve").getStreak());
            assertEquals(3, server.data("Bob").getStreak());
            // Alex missed a day like Steve but keeps 3 through the bypass permission.
            assertEquals(3, server.data("Alex").getStreak());
            assertEquals(StreakService.CompletionResult.INCREASED,
                    SmotryaStreak.getInstance().streakService().registerDailyCompletion(server.uuid("Alex")));
            for (String name : List.of("Steve", "Bob", "Alex")) {
                // The check clears today's playtime for online and offline players alike.
                assertEquals(0, server.data(name).getPlaytimeTodaySeconds());
            }
        }
    }

    @Test
    void olderTableIsMigratedAndDataSurvivesAStop(@TempDir Path folder) throws Exception {
        Path data = Files.createDirectories(folder.resolve("plugins/Smotrya-Streak"));
        // The UUID Bukkit gives an offline-mode player named Steve.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + data.resolve("streaks.db"))) {
            // This older table has no column for the best streak.
            connection.createStatement().executeUpdate("""
                    CREATE TABLE smotrya_streaks (uuid TEXT PRIMARY KEY, streak INTEGER NOT NULL DEFAULT 0,
                        ignited INTEGER NOT NULL DEFAULT 0, last_counted_date TEXT,
                        consecutive_days_before_ignite INTEGER NOT NULL DEFAULT 0,
                        playtime_today_seconds INTEGER NOT NULL DEFAULT 0, played_enough_today INTEGER NOT NULL DEFAULT 0,
                        total_playtime_seconds INTEGER NOT NULL DEFAULT 0)""");
            connection.createStatement().executeUpdate("INSERT INTO smotrya_streaks (uuid, streak, ignited) VALUES ('" + steve + "', 4, 1)");
        }
        try (StandIn server = new StandIn(folder)) {
            // After migration the best streak is read as 4, equal to the stored streak.
            assertEquals("4 4", server.run("papi Steve %smotrya_streak% %smotrya_max_streak%").trim());
            server.run("join Steve");
            // A second of play, stored when close stops the server.
            Thread.sleep(1100);
        }
        try (StandIn server = new StandIn(folder);
             Connection connection = DriverManager.getConnection("jdbc:sqlite:" + data.resolve("streaks.db"))) {
            // A join whose read fails leaves the stored record as it is.
            connection.createStatement().executeUpdate("ALTER TABLE smotrya_streaks RENAME TO away");
            server.run("join Steve");
            connection.createStatement().executeUpdate("ALTER TABLE away RENAME TO smotrya_streaks");
            // The playtime saved on the first stop is still there after the failed read.
            assertTrue(server.data("Steve").getPlaytimeTodaySeconds() >= 1);
            assertTrue(server.run("smotrya streak info Steve").contains("Streak: 4 (best: 4)"));
        }
    }
}
