/*
 * "info" subcommand that shows a player's streak summary. With no argument it shows the sender's
 * own summary, which only a player can use. With a name it shows that player's, suggesting the
 * names of online players. Both paths end in sendInfo, which combines stored streak counts with
 * playtime from the tracker. It then adds the time still needed today and the time until the next
 * daily reset, and fills the streak.info message.
 */
package squad.smotrya.command.sub;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.data.PlayerStreak;
import squad.smotrya.util.Time;

public final class Info {

    private Info() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("info")
                .requires(source -> source.getSender().hasPermission("smotrya.streak.use"))
                .executes(Info::executeSelf)
                .then(Commands.argument("nick", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Only online names are suggested, but executeOther accepts any player
                            // who has joined before.
                            ctx.getSource().getSender().getServer().getOnlinePlayers()
                                    .forEach(p -> builder.suggest(p.getName()));
                            return builder.buildFuture();
                        })
                        .executes(Info::executeOther)
                );
    }

    private static int executeSelf(CommandContext<CommandSourceStack> ctx) {
        // The console has no UUID to look up, so it gets the player-only message and the command
        // returns 0.
        if (!(ctx.getSource().getSender() instanceof Player player)) {
            SmotryaStreak.getInstance().lang().send(ctx.getSource().getSender(), "player-only");
            return 0;
        }
        sendInfo(ctx, player.getUniqueId(), player.getName());
        return Command.SINGLE_SUCCESS;
    }

    private static int executeOther(CommandContext<CommandSourceStack> ctx) {
        String nick = ctx.getArgument("nick", String.class);
        // PlayerResolver already sends player-not-found, so an empty result just returns 0 with no
        // further reply.
        Optional<OfflinePlayer> target = PlayerResolver.resolve(ctx.getSource().getSender(), nick);
        if (target.isEmpty()) return 0;
        // Shows the name as typed, not the stored one, so the sender's capitalisation appears in
        // the message.
        sendInfo(ctx, target.get().getUniqueId(), nick);
        return Command.SINGLE_SUCCESS;
    }

    private static void sendInfo(CommandContext<CommandSourceStack> ctx, UUID uuid, String name) {
        SmotryaStreak plugin = SmotryaStreak.getInstance();
        PlayerStreak data = plugin.storage().getOrCreate(uuid);
        // Playtime comes from the tracker, while the streak counts and the today flag come from
        // the stored record.
        long liveToday = plugin.playtimeTracker().getLiveTodaySeconds(uuid);
        long liveTotal = plugin.playtimeTracker().getLiveTotalSeconds(uuid);
        // Minutes are multiplied as a long to get seconds. For example, a 30 minute minimum is
        // 1800 s. With 1250 s played, 550 s remain. Once 1800 s is passed, max clamps the result
        // at 0.
        long requiredSeconds = plugin.config().minPlaytimeMinutes() * 60L;
        long remainingSeconds = Math.max(0L, requiredSeconds - liveToday);

        // The stored flag decides the status, not remainingSeconds. If the flag is still false
        // when the remaining time reaches 0, the message shows the formatted 0 with "left".
        String todayStatus = data.isPlayedEnoughToday()
                ? "Done for today"
                : Time.formatSeconds(remainingSeconds) + " left";

        // The countdown uses the configured reset time in the configured timezone, passed through
        // zoneOrDefault.
        Duration untilReset = Time.untilNextReset(
                Time.zoneOrDefault(plugin.config().timezone()),
                plugin.config().resetTime()
        );

        // Map.of rejects null values, so every placeholder value here must be non-null.
        plugin.lang().send(ctx.getSource().getSender(), "streak.info", Map.of(
                "player", name,
                "streak", String.valueOf(data.getStreak()),
                "max_streak", String.valueOf(data.getMaxStreak()),
                "total_playtime", Time.formatSeconds(liveTotal),
                "today_status", todayStatus,
                "next_reset", Time.formatDuration(untilReset)
        ));
    }
}
