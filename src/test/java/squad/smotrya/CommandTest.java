/*
 * Runs the /smotrya streak commands end to end on a StandIn server loaded from the built classes,
 * in a fresh temporary folder for each test. Console lines such as join, quit, op, perm and tab
 * set the scene, a line of the form "Name: /command" is typed by that player, and a bare command
 * line comes from the console. Replies to a player come back prefixed with "[Name] ", console
 * replies carry no such prefix, and the message prefix "[Streak] " follows. Streaks are set up
 * through the console's test subcommand rather than by playing.
 */
package squad.smotrya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /smotrya streak commands, typed by players and by the console. */
class CommandTest {

    @Test
    void infoShowsOwnOrAKnownPlayersCard(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            // Alex gets a streak of 2 from the console, so the later card for Alex differs from
            // Steve's empty one.
            server.run("join Steve", "join Alex", "smotrya streak test Alex 2");
            String own = server.run("Steve: /s streak info");
            assertTrue(own.contains("[Steve] [Streak] Streak of Steve\n[Steve] Streak: 0 (best: 0)"), own);
            // With no playtime yet the whole daily minimum is left, 30m by default; the reload
            // test shows the figure follows config.yml.
            assertTrue(own.contains("[Steve] Today: 30m left"), own);
            assertTrue(server.run("Steve: /smotrya streak info Alex").contains("[Steve] Streak: 2 (best: 2)"));
            // From the console, info without a nick is refused, while a nick is looked up and an
            // unknown one is reported.
            assertTrue(server.run("smotrya streak info").contains("[Streak] Only a player can do this."));
            assertTrue(server.run("smotrya streak info Nobody").contains("[Streak] Player Nobody was not found."));
        }
    }

    @Test
    void resetAsksThenResetsOneOrAll(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            // Steve is made op so the reset branch is open to him.
            server.run("join Steve", "join Alex", "op Steve", "smotrya streak test Steve 3", "smotrya streak test Alex 4");
            String panel = server.run("Steve: /smotrya streak reset Alex");
            assertTrue(panel.contains("[Steve] [Streak] Reset the streak of Alex?"), panel);
            assertTrue(panel.contains("[✔ Confirm] <click: /smotrya streak reset-confirm Alex>"), panel);
            assertTrue(panel.contains("[✖ Cancel] <click: /smotrya streak reset-cancel>"), panel);
            // The confirmation panel changes nothing by itself; Alex keeps 4 until reset-confirm
            // runs.
            assertEquals(4, server.data("Alex").getStreak());

            assertTrue(server.run("Steve: /smotrya streak reset-confirm Alex").contains("[Steve] [Streak] The streak of Alex was reset."));
            assertEquals(0, server.data("Alex").getStreak());
            assertEquals(3, server.data("Steve").getStreak());
            assertTrue(server.run("Steve: /smotrya streak reset-cancel").contains("[Steve] [Streak] Reset cancelled."));
            // The keyword is accepted in capitals here, and tab completion offers it as all.
            assertTrue(server.run("Steve: /smotrya streak reset-confirm ALL").contains("[Steve] [Streak] All streaks were reset."));
            assertEquals(0, server.data("Steve").getStreak());

            // Reset is player-only even when a nick is given.
            assertTrue(server.run("smotrya streak reset Steve").contains("[Streak] Only a player can do this."));
        }
    }

    @Test
    void reloadReadsBothFilesAgain(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            server.run("join Steve");
            // config.yml is overwritten after start, so 45 can only take effect through the
            // reload.
            StandIn.write(folder, "config.yml", "streak:\n  min-playtime-minutes: 45\n");
            Path messages = folder.resolve("plugins/Smotrya-Streak/messages.yml");
            Files.writeString(messages, Files.readString(messages).replace("Configuration reloaded.", "Reloaded!"));
            assertTrue(server.run("smotrya streak reload").contains("[Streak] Reloaded!"));
            // Steve joined before the reload and still sees the new 45-minute minimum.
            assertTrue(server.run("Steve: /smotrya streak info").contains("45m left"));
        }
    }

    @Test
    void helpListsOnlyWhatTheSenderMayRun(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            server.run("join Steve", "join Alex", "op Alex");
            String user = server.run("Steve: /smotrya streak help");
            assertTrue(user.contains("[Steve] [Streak] Smotrya-Streak commands:") && user.contains("streak info [nick]"), user);
            // Without op, Steve sees neither the reset line nor the reload line.
            assertFalse(user.contains("reset") || user.contains("reload"), user);
            String op = server.run("Alex: /smotrya streak help");
            assertTrue(op.contains("streak reset <nick|all>") && op.contains("streak reload"), op);
        }
    }

    @Test
    void testSetsTheStreakForAdminsOnly(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            // This one permission node is enough for the test subcommand; Alex is not op.
            server.run("join Steve", "join Alex", "perm Alex smotrya.streak.admin.test");
            assertTrue(server.run("Alex: /smotrya streak test Steve 5").contains("[Alex] [Streak] The streak of Steve is set to 5."));
            assertTrue(server.run("Steve: /s streak info").contains("Streak: 5 (best: 5)"));
            assertEquals("5 true Active", server.run("papi Steve %smotrya_streak% %smotrya_streak_active% %smotrya_status%").trim());
            // The integer argument has a lower bound of 0, so -1 fails during parsing with this
            // message.
            assertTrue(server.run("Alex: /smotrya streak test Steve -1").contains("Integer must not be less than 0, found -1"));
            assertTrue(server.run("Alex: /smotrya streak test Steve 0").contains("set to 0"));
            assertEquals(0, server.data("Steve").getStreak());

            for (String command : new String[] {"test Alex 3", "reset Alex", "reset-confirm all", "reload"}) {
                // Without the permissions the admin branches are hidden, so each attempt reads as
                // an unknown command and Steve's streak stays 0.
                assertTrue(server.run("Steve: /smotrya streak " + command).contains("Unknown or incomplete command"), command);
            }
            assertEquals(0, server.data("Steve").getStreak());
        }
    }

    @Test
    void tabSuggestsOnlinePlayersAndAllForReset(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            server.run("join Steve", "join Alex", "join Bob", "quit Bob", "op Steve");
            // Bob has quit and is not offered; all comes first, then the online players in join
            // order.
            assertEquals("all, Steve, Alex", server.run("tab Steve: /smotrya streak reset ").trim());
            assertEquals("Alex", server.run("tab Steve: /s streak info A").trim());
            assertEquals("Steve, Alex", server.run("tab Steve: /smotrya streak test ").trim());
        }
    }
}
