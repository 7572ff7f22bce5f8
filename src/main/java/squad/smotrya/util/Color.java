package squad.smotrya.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class Color {

    private Color() {}

    /**
     * Turns & colour codes, for example "&aDone", into a Component.
     */
    public static Component parse(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
