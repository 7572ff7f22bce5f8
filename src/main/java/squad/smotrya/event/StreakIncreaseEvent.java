package squad.smotrya.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired whenever a player's active streak increases, either when the
 * streak ignites ({@link #isIgnited() isIgnited() == true}) or on any later
 * day the streak grows.
 * <p>
 * This event is cancellable; when cancelled, the streak change is reverted.
 */
public class StreakIncreaseEvent extends PlayerEvent implements Cancellable {

    /**
     * Bukkit needs one static HandlerList per event class. The same instance is returned by both
     * getHandlers and the static getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final int oldStreak;
    private final int newStreak;
    private final boolean ignited;
    private boolean cancelled;

    /**
     * @param player    the player whose streak increased
     * @param oldStreak the streak value before this completion
     * @param newStreak the streak value after this completion
     * @param ignited   {@code true} if this completion activated the streak
     */
    public StreakIncreaseEvent(@NotNull Player player, int oldStreak, int newStreak, boolean ignited) {
        super(player);
        this.oldStreak = oldStreak;
        this.newStreak = newStreak;
        this.ignited = ignited;
        // Events start uncancelled. If a listener cancels, StreakService rolls the streak back and
        // reports PROGRESSED instead.
        this.cancelled = false;
    }

    /**
     * Gets the player's streak before this daily completion.
     *
     * @return the old streak value
     */
    public int getOldStreak() {
        return oldStreak;
    }

    /**
     * Gets the player's streak after this daily completion.
     *
     * @return the new streak value
     */
    public int getNewStreak() {
        return newStreak;
    }

    /**
     * Gets whether this completion is the one that activated the streak.
     *
     * @return {@code true} if this event ignited the streak
     */
    public boolean isIgnited() {
        return ignited;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit looks this method up by reflection when listeners register, so it must stay even
     * though nothing here calls it.
     */
    @SuppressWarnings("unused")
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
