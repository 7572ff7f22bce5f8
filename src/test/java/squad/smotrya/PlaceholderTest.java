/*
 * Checks each %smotrya_...% placeholder by expanding it through the papi console line for a named
 * player, and checks that bStats starts or stays off as config.yml says. Every server runs in its
 * own folder, with config.yml written before start where a test needs other settings.
 */
package squad.smotrya;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The %smotrya_...% placeholders through PlaceholderAPI, and bStats metrics. */
class PlaceholderTest {

    @Test
    void placeholdersGiveThePlayersValues(@TempDir Path folder) throws Exception {
        StandIn.write(folder, "config.yml", "streak:\n  ignite-after-days: 3\n");
        try (StandIn server = new StandIn(folder)) {
            // Setting 4 and then 2 leaves the current streak at 2, while the best stays 4.
            server.run("join Steve", "join Alex", "join Bob", "smotrya streak test Steve 4", "smotrya streak test Steve 2");
            // Alex has one of the three days needed to ignite, so two remain.
            server.data("Alex").incrementConsecutiveDaysBeforeIgnite();
            // Waiting over a second lets Steve's playtime today reach at least 1s.
            Thread.sleep(1100);
            // An unknown placeholder is left as typed.
            assertEquals("2 true 3 4 Active %smotrya_unknown%",
                    server.run("papi Steve %smotrya_streak% %smotrya_streak_active% %smotrya_days_to_ignite% "
                            + "%smotrya_max_streak% %smotrya_status% %smotrya_unknown%").trim());
            assertEquals("false 2 In progress", server.run("papi Alex %smotrya_streak_active% %smotrya_days_to_ignite% %smotrya_status%").trim());
            assertEquals("Broken", server.run("papi Bob %smotrya_status%").trim());
            // A player who joined without a streak reads Broken, while a name never seen reads Not
            // started.
            assertEquals("Not started", server.run("papi Nobody %smotrya_status%").trim());
            assertTrue(server.run("papi Steve %smotrya_playtime_today%").trim().matches("[1-9]s"));
            assertTrue(server.run("papi Steve %smotrya_time_until_reset%").trim().matches("\\d+[hms]( \\d+[ms])*"));
        }
    }

    @Test
    void metricsStartOnlyWhenEnabled(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            assertTrue(server.output().contains("bStats metrics enabled."));
            assertTrue(Files.exists(folder.resolve("plugins/bStats/config.yml")));
        }
        // A second folder, since the first run already created plugins/bStats in the first one.
        Path other = Files.createDirectory(folder.resolve("other"));
        StandIn.write(other, "config.yml", "metrics:\n  enabled: false\n");
        try (StandIn server = new StandIn(other)) {
            assertTrue(server.output().contains("bStats metrics disabled via config.yml."));
            assertFalse(Files.exists(other.resolve("plugins/bStats")));
        }
    }
}
