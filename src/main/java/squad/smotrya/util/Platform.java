/*
 * Reports the server's name from Bukkit and detects Folia by whether one of its classes can be
 * loaded; nothing is cached, so each isFolia call repeats the lookup.
 */
package squad.smotrya.util;

import org.bukkit.Bukkit;

public final class Platform {

    private Platform() {}

    public static String name() {
        return Bukkit.getName();
    }

    /**
     * Folia is told apart by its regionized server class.
     */
    public static boolean isFolia() {
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException exception) {
            return false;
        }
    }
}
