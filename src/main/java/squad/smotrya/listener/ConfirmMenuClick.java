package squad.smotrya.listener;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.util.Color;

/**
 * Sends clickable chat confirmation panels for the streak reset commands.
 */
public final class ConfirmMenuClick {

    /**
     * Static helpers only; never instantiated.
     */
    private ConfirmMenuClick() {}

    /**
     * Sends the streak reset confirmation panel with clickable Confirm / Cancel buttons.
     *
     * @param viewer    the player who initiated the reset
     * @param targetKey the target key ("all" or a player name)
     */
    public static void sendResetConfirm(Player viewer, String targetKey) {
        SmotryaStreak plugin = SmotryaStreak.getInstance();
        // targetKey goes into the title and is appended verbatim to the confirm command, so the
        // confirm handler receives exactly this key.
        Component title = plugin.lang().get("streak.reset-confirm-title", Map.of("target", targetKey));

        // Confirm button — runs the confirm command for the target
        Component confirm = Component.text("[\u2714 Confirm]")
                .color(NamedTextColor.GREEN)
                .hoverEvent(HoverEvent.showText(Color.parse("&aClick to confirm the reset")))
                .clickEvent(ClickEvent.runCommand("/smotrya streak reset-confirm " + targetKey));

        // Cancel button
        Component cancel = Component.text("[\u2716 Cancel]")
                .color(NamedTextColor.RED)
                .hoverEvent(HoverEvent.showText(Color.parse("&cClick to cancel")))
                .clickEvent(ClickEvent.runCommand("/smotrya streak reset-cancel"));

        // The title and the buttons are sent as two messages so the buttons sit on their own line.
        // The literal spaces pad the buttons apart.
        viewer.sendMessage(title);
        viewer.sendMessage(Component.text("  ").append(confirm).append(Component.text("   ")).append(cancel));
    }
}
