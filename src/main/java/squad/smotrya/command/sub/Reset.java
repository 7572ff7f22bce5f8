/*
 * Two-step reset of streaks. "reset <target>" only sends a confirmation prompt to the player
 * through ConfirmMenuClick. "reset-confirm <target>" performs the reset, either of every player
 * when the target is "all" or of one resolved player. "reset-cancel" only sends an
 * acknowledgement. All three require smotrya.streak.admin.reset. Nothing records a pending
 * request, so reset-confirm acts on its argument alone.
 */
package squad.smotrya.command.sub;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.Map;
import java.util.Optional;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.listener.ConfirmMenuClick;

public final class Reset {

    private Reset() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("reset")
                .requires(source -> source.getSender().hasPermission("smotrya.streak.admin.reset"))
                .then(Commands.argument("target", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // "all" is suggested along with online names, but any single word is
                            // accepted and checked later.
                            builder.suggest("all");
                            ctx.getSource().getSender().getServer().getOnlinePlayers()
                                    .forEach(p -> builder.suggest(p.getName()));
                            return builder.buildFuture();
                        })
                        .executes(Reset::execute)
                );
    }

    public static LiteralArgumentBuilder<CommandSourceStack> buildConfirm() {
        return Commands.literal("reset-confirm")
                .requires(source -> source.getSender().hasPermission("smotrya.streak.admin.reset"))
                .then(Commands.argument("target", StringArgumentType.word())
                        .executes(Reset::executeConfirm)
                );
    }

    public static LiteralArgumentBuilder<CommandSourceStack> buildCancel() {
        return Commands.literal("reset-cancel")
                .requires(source -> source.getSender().hasPermission("smotrya.streak.admin.reset"))
                .executes(Reset::executeCancel);
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) {
        // The confirmation prompt is sent to a Player, so the console gets the player-only message
        // instead.
        if (!(ctx.getSource().getSender() instanceof Player player)) {
            SmotryaStreak.getInstance().lang().send(ctx.getSource().getSender(), "player-only");
            return 0;
        }

        String target = ctx.getArgument("target", String.class);
        ConfirmMenuClick.sendResetConfirm(player, target);
        return Command.SINGLE_SUCCESS;
    }

    private static int executeConfirm(CommandContext<CommandSourceStack> ctx) {
        // Unlike execute, a non-player sender gets no message here, only a 0 result.
        if (!(ctx.getSource().getSender() instanceof Player player)) return 0;
        String targetKey = ctx.getArgument("target", String.class);
        SmotryaStreak plugin = SmotryaStreak.getInstance();

        // Matching is case-insensitive, so a player whose name is "all" in any casing cannot be
        // reset one at a time through this path.
        if (targetKey.equalsIgnoreCase("all")) {
            plugin.streakService().resetAll();
            plugin.lang().send(player, "streak.reset-all-success");
        } else {
            Optional<OfflinePlayer> target = PlayerResolver.resolve(player, targetKey);
            // PlayerResolver has already told the sender the player was not found.
            if (target.isEmpty()) return 0;
            plugin.streakService().resetPlayer(target.get().getUniqueId());
            // The success message uses the name as typed, not the resolved player's stored name.
            plugin.lang().send(player, "streak.reset-success", Map.of("player", targetKey));
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int executeCancel(CommandContext<CommandSourceStack> ctx) {
        // Takes no target and changes no data. It only sends the cancellation message to a player.
        if (!(ctx.getSource().getSender() instanceof Player player)) return 0;
        SmotryaStreak.getInstance().lang().send(player, "streak.reset-cancelled");
        return Command.SINGLE_SUCCESS;
    }
}
