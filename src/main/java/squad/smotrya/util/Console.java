/*
 * Prints plugin messages to the server console. Each level method wraps the text, prefixed with
 * the fixed tag, in one Adventure text component of that level's colour and sends it through
 * Bukkit's console sender.
 */
package squad.smotrya.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;

/**
 * One line on the server console, tagged with the plug-in's name and coloured by level.
 */
public final class Console {

    private static final String TAG = "[Smotrya-Streak] ";

    private Console() {}

    public static void info(String message) { log(NamedTextColor.WHITE, message); }

    public static void success(String message) { log(NamedTextColor.GREEN, message); }

    public static void warn(String message) { log(NamedTextColor.YELLOW, message); }

    public static void error(String message) { log(NamedTextColor.RED, message); }

    private static void log(NamedTextColor color, String message) {
        // The tag sits inside the same component, so it takes the level's colour too.
        Bukkit.getConsoleSender().sendMessage(Component.text(TAG + message, color));
    }
}
