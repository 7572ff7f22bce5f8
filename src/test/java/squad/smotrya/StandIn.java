package squad.smotrya;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import squad.smotrya.data.PlayerStreak;
import standin.Launcher;

/**
 * The plug-in's built classes started on the stand-in server in a folder, as the README's start
 * command starts the jar; console lines in, what the server prints out.
 */
final class StandIn implements AutoCloseable {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final Launcher launcher;

    StandIn(Path folder) throws Exception {
        launcher = Launcher.start(Path.of("target/classes"), folder, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Writes a file of the plug-in's data folder, for example config.yml before a start. */
    static void write(Path folder, String file, String text) throws IOException {
        Path data = Files.createDirectories(folder.resolve("plugins/Smotrya-Streak"));
        Files.writeString(data.resolve(file), text);
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Runs console lines and gives what they printed. */
    String run(String... lines) throws IOException {
        int from = output().length();
        for (String line : lines) launcher.line(line);
        return output().substring(from);
    }

    UUID uuid(String name) {
        return launcher.server().player(name).getUniqueId();
    }

    PlayerStreak data(String name) {
        return SmotryaStreak.getInstance().storage().getOrCreate(uuid(name));
    }

    @Override
    public void close() {
        launcher.stop();
    }
}
