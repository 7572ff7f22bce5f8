package squad.smotrya.service;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.config.Config;
import squad.smotrya.data.PlayerStreak;
import squad.smotrya.util.Color;
import squad.smotrya.util.Console;

/**
 * Grants milestone rewards when a player's streak reaches the configured
 * thresholds. Each reward configures both <b>commands</b> (run via console)
 * and <b>messages</b> (sent to the player, supporting {@code %player%},
 * {@code {player}} and {@code {streak}}).
 * If {@code rewards-only-once} is enabled, each milestone is claimed at most once.
 */
public class RewardService {

    private final SmotryaStreak plugin;
    private final Config config;

    public RewardService(SmotryaStreak plugin, Config config) {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Checks if the given streak milestone has a configured reward and grants it
     * (executes the configured commands as console and sends the configured
     * messages to the player).
     *
     * @param player    player receiving the reward
     * @param data      player streak data (used for once-only tracking)
     * @param newStreak the streak value that was just reached
     */
    public void checkAndGive(Player player, PlayerStreak data, int newStreak) {
        if (!config.rewardsEnabled()) return;

        // Only an exact milestone match is rewarded. For example, streak 7 pays out only if a
        // level for 7 is configured.
        Config.RewardLevel reward = config.rewardLevel(newStreak);
        if (reward == null) return;

        // skip if already claimed and rewards-only-once is on
        if (config.rewardsOnlyOnce() && data.hasClaimedReward(newStreak)) return;

        // execute reward commands via console
        List<String> commands = reward.commands();
        if (commands != null) {
            for (String raw : commands) {
                if (raw == null || raw.isBlank()) continue;
                // Commands substitute only %player%. Messages below also replace {player} and
                // {streak}.
                String cmd = raw.replace("%player%", player.getName());
                // Each command has its own try, so one failure doesn't skip the remaining commands
                // or the messages.
                try {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
                } catch (Exception e) {
                    Console.error("Failed to execute reward command \"" + cmd + "\": " + e.getMessage());
                }
            }
        }

        // send reward messages to the player
        List<String> messages = reward.messages();
        if (messages != null) {
            for (String raw : messages) {
                if (raw == null || raw.isBlank()) continue;
                String msg = raw.replace("%player%", player.getName())
                        .replace("{player}", player.getName())
                        .replace("{streak}", String.valueOf(newStreak));
                player.sendMessage(Color.parse(msg));
            }
        }

        // The claim is recorded after commands and messages run, even if some commands threw. This
        // stops it paying again while rewards-only-once is on.
        if (config.rewardsOnlyOnce()) {
            data.markRewardClaimed(newStreak);
            plugin.storage().save(data);
        }
    }
}
