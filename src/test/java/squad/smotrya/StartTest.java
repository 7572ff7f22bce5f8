/*
 * Starts the plugin once in a fresh folder and checks that it wrote config.yml, messages.yml and
 * streaks.db, printed its enable banner and PlaceholderAPI hook line, and answers both /smotrya
 * and the /s alias.
 */
package squad.smotrya;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void enablesWritesItsFilesAndAnswersTheCommand(@TempDir Path folder) throws Exception {
        try (StandIn server = new StandIn(folder)) {
            Path data = folder.resolve("plugins/Smotrya-Streak");
            assertTrue(Files.exists(data.resolve("config.yml")));
            assertTrue(Files.exists(data.resolve("messages.yml")));
            assertTrue(Files.exists(data.resolve("streaks.db")));
            String banner = server.output();
            assertTrue(banner.contains("Smotrya-Streak v1.0.0 enabled"), banner);
            assertTrue(banner.contains("PlaceholderAPI hook registered."), banner);

            String info = server.run("join Steve", "Steve: /smotrya streak info", "Steve: /s streak info");
            // Two different indexes mean the card appeared twice, once for each spelling of the
            // command.
            assertTrue(info.indexOf("[Steve] [Streak] Streak of Steve") != info.lastIndexOf("[Steve] [Streak] Streak of Steve"), info);
        }
    }
}
