/*
 * Exposes a player's streak data as PlaceholderAPI placeholders under the smotrya identifier. Each
 * request loads or creates the player's stored record, then picks a value by the lower-cased
 * parameter. Playtime today and the reset countdown are computed at request time.
 */
package squad.smotrya.placeholder;

import java.time.Duration;
import java.time.ZoneId;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.data.PlayerStreak;
import squad.smotrya.service.StreakService;
import squad.smotrya.util.Time;

public class Placeholder extends PlaceholderExpansion {

    private final SmotryaStreak plugin;
    private final StreakService streakService;

    public Placeholder(SmotryaStreak plugin, StreakService streakService) {
        this.plugin = plugin;
        this.streakService = streakService;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "smotrya";
    }

    @Override
    public @NotNull String getAuthor() {
        return "Northwind Studio";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // A null player gives an empty string, while an unknown parameter falls to null, which
        // PlaceholderAPI treats as an unrecognised placeholder.
        if (player == null) return "";
        PlayerStreak data = streakService.storage().getOrCreate(player.getUniqueId());
        return switch (params.toLowerCase()) {
            case "streak" -> String.valueOf(data.getStreak());
            case "streak_active" -> String.valueOf(data.isIgnited());
            case "days_to_ignite" -> String.valueOf(Math.max(0,
                    plugin.config().igniteAfterDays() - data.getConsecutiveDaysBeforeIgnite()));
            case "max_streak" -> String.valueOf(data.getMaxStreak());
            case "playtime_today" -> {
                // Uses the tracker when present, which adds unflushed session seconds to the
                // stored value; e.g. 600 stored plus 25 pending formats 625 seconds.
                long live = plugin.playtimeTracker() != null
                        ? plugin.playtimeTracker().getLiveTodaySeconds(player.getUniqueId())
                        : data.getPlaytimeTodaySeconds();
                yield Time.formatSeconds(live);
            }
            case "time_until_reset" -> {
                ZoneId zone = Time.zoneOrDefault(plugin.config().timezone());
                Duration until = Time.untilNextReset(zone, plugin.config().resetTime());
                yield Time.formatDuration(until);
            }
            case "status" -> resolveStatus(data);
            default -> null;
        };
    }

    /**
     * Checks run in order, so an ignited streak above zero shows Active even with pre-ignite days
     * counted, and Broken needs a counted date, streak zero and no pre-ignite progress.
     */
    private String resolveStatus(PlayerStreak data) {
        if (data.getStreak() > 0 && data.isIgnited()) return "Active";
        if (data.getConsecutiveDaysBeforeIgnite() > 0) return "In progress";
        if (data.getLastCountedDate() != null && data.getStreak() == 0) return "Broken";
        return "Not started";
    }
}
