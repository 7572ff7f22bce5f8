/*
 * "reload" subcommand, limited to smotrya.streak.admin, that reloads configuration and messages
 * and then confirms.
 */
package squad.smotrya.command.sub;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import squad.smotrya.SmotryaStreak;

public final class Reload {

    private Reload() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("reload")
                .requires(source -> source.getSender().hasPermission("smotrya.streak.admin"))
                .executes(Reload::execute);
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) {
        SmotryaStreak plugin = SmotryaStreak.getInstance();
        plugin.reload();
        // Sent after the reload, so the confirmation text comes from the freshly loaded messages.
        plugin.lang().send(ctx.getSource().getSender(), "reload.success");
        return Command.SINGLE_SUCCESS;
    }
}
