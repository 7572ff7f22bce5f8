/*
 * Forwards each player quit to the shared playtime tracker, which counts the last unflushed
 * seconds and then drops that player's session checkpoint.
 */
package squad.smotrya.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import squad.smotrya.service.PlaytimeTracker;

/**
 * Handles player quits: flushes the final playtime segment.
 */
public class PlayerQuit implements Listener {

    private final PlaytimeTracker tracker;

    public PlayerQuit(PlaytimeTracker tracker) {
        this.tracker = tracker;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        tracker.onQuit(event.getPlayer());
    }
}
