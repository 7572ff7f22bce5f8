/*
 * Looks up a player by name for commands, accepting anyone online or anyone who has joined before.
 * Otherwise it sends player-not-found to the sender and returns empty, so callers only need to
 * return 0.
 */
package squad.smotrya.command.sub;

import java.util.Map;
import java.util.Optional;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

import squad.smotrya.SmotryaStreak;

final class PlayerResolver {

    private PlayerResolver() {}

    static Optional<OfflinePlayer> resolve(CommandSender sender, String nick) {
        SmotryaStreak plugin = SmotryaStreak.getInstance();
        OfflinePlayer target = plugin.getServer().getOfflinePlayer(nick);
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            plugin.lang().send(sender, "player-not-found", Map.of("player", nick));
            return Optional.empty();
        }
        return Optional.of(target);
    }
}
