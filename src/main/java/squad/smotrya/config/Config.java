/*
 * Reads the plugin's YAML configuration into typed fields, clamping or validating each value and
 * falling back to a default, so callers never get a number below its minimum or an unparseable
 * time or zone. The constructor loads once, and reload repeats the same pass and replaces every
 * field. Reward levels are rebuilt into a new unmodifiable map keyed by streak day, and each entry
 * holds immutable lists of commands and messages.
 */
package squad.smotrya.config;

import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.util.Console;

public class Config {
    private final SmotryaStreak plugin;

    private int minPlaytimeMinutes;
    private int igniteAfterDays;
    private String resetTime;
    private String timezone;
    private String storageType;
    private boolean joinNotificationsEnabled;
    private boolean metricsEnabled;
    private boolean rewardsEnabled;
    private boolean rewardsOnlyOnce;
    private Map<Integer, RewardLevel> rewardLevels = Map.of();

    public Config(SmotryaStreak plugin) {
        this.plugin = plugin;
        load();
    }

    public void reload() {
        load();
    }

    private void load() {
        FileConfiguration cfg = plugin.getConfig();
        // Values below 1, such as 0 or -5, are raised to 1; the same clamp applies to
        // ignite-after-days on the next line.
        minPlaytimeMinutes = Math.max(1, cfg.getInt("streak.min-playtime-minutes", 30));
        igniteAfterDays = Math.max(1, cfg.getInt("streak.ignite-after-days", 1));
        // The raw string is kept rather than a parsed time, so callers parse it themselves; only
        // its format is checked here.
        resetTime = validateResetTime(cfg.getString("streak.reset-time", "00:00"));
        timezone = validateTimezone(cfg.getString("streak.timezone", "UTC"));
        storageType = cfg.getString("storage.type", "sqlite");
        joinNotificationsEnabled = cfg.getBoolean("notifications.join-enabled", true);
        metricsEnabled = cfg.getBoolean("metrics.enabled", true);
        rewardsEnabled = cfg.getBoolean("rewards.enabled", true);
        rewardsOnlyOnce = cfg.getBoolean("rewards.only-once", true);

        // Built in a local map and published only at the end, so a map handed out before a reload
        // is never changed by it.
        Map<Integer, RewardLevel> levels = new HashMap<>();
        ConfigurationSection levelsSection = cfg.getConfigurationSection("rewards.levels");
        if (levelsSection != null) {
            // Only direct child keys are read, and each must be an integer day, for example "7"
            // with its list at rewards.levels.7.commands. Any other key is logged and skipped
            // without stopping the remaining levels.
            for (String key : levelsSection.getKeys(false)) {
                try {
                    int day = Integer.parseInt(key);
                    // Copies of the lists are stored, so a level does not change when the
                    // configuration object does.
                    List<String> commands = levelsSection.getStringList(key + ".commands");
                    List<String> messages = levelsSection.getStringList(key + ".messages");
                    levels.put(day, new RewardLevel(
                            commands == null ? List.of() : List.copyOf(commands),
                            messages == null ? List.of() : List.copyOf(messages)
                    ));
                } catch (NumberFormatException exception) {
                    Console.warn("Invalid reward level key \"" + key + "\" in config.yml (expected integer). Skipped.");
                }
            }
        }
        rewardLevels = Collections.unmodifiableMap(levels);
    }

    private String validateResetTime(String raw) {
        try {
            // The pattern needs two-digit hours and minutes, so "07:30" passes, while "7:30" or
            // "24:00" fails and falls back to 00:00.
            LocalTime.parse(raw, DateTimeFormatter.ofPattern("HH:mm"));
            return raw;
        } catch (DateTimeParseException exception) {
            Console.warn("Invalid streak.reset-time value \"" + raw + "\" in config.yml (expected HH:mm). Falling back to 00:00.");
            return "00:00";
        }
    }

    private String validateTimezone(String raw) {
        try {
            // Accepts region IDs such as "Europe/Berlin" and offsets such as "+03:00"; an unknown
            // or malformed ID throws and falls back to UTC.
            ZoneId.of(raw);
            return raw;
        } catch (DateTimeException exception) {
            Console.warn("Invalid streak.timezone value \"" + raw + "\" in config.yml. Falling back to UTC.");
            return "UTC";
        }
    }

    public int minPlaytimeMinutes() { return minPlaytimeMinutes; }
    public int igniteAfterDays() { return igniteAfterDays; }
    public String resetTime() { return resetTime; }
    public String timezone() { return timezone; }
    public String storageType() { return storageType; }
    public boolean joinNotificationsEnabled() { return joinNotificationsEnabled; }
    public boolean metricsEnabled() { return metricsEnabled; }
    public boolean rewardsEnabled() { return rewardsEnabled; }
    public boolean rewardsOnlyOnce() { return rewardsOnlyOnce; }
    public Map<Integer, RewardLevel> rewardLevels() { return rewardLevels; }

    /**
     * Looks up the exact day only: with levels 7 and 30 configured, streak 8 returns null.
     */
    public RewardLevel rewardLevel(int streak) {
        return rewardLevels.get(streak);
    }

    public record RewardLevel(List<String> commands, List<String> messages) {}
}
