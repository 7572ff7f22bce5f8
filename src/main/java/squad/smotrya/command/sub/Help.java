/*
 * "help" subcommand that sends a header line and then one line for each command the sender's
 * permissions allow.
 */
package squad.smotrya.command.sub;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import org.bukkit.command.CommandSender;

import squad.smotrya.SmotryaStreak;

public final class Help {

    private Help() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("help")
                .requires(source -> source.getSender().hasPermission("smotrya.streak.use"))
                .executes(Help::execute);
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) {
        SmotryaStreak plugin = SmotryaStreak.getInstance();
        CommandSender sender = ctx.getSource().getSender();
        sender.sendMessage(plugin.lang().get("help.header"));
        // The use check matches the node's requires, so the info line appears for anyone who
        // reaches this. The reset and reload lines depend on the separate admin.reset and admin
        // permissions.
        if (sender.hasPermission("smotrya.streak.use")) sender.sendMessage(plugin.lang().getRaw("help.info"));
        if (sender.hasPermission("smotrya.streak.admin.reset")) sender.sendMessage(plugin.lang().getRaw("help.reset"));
        if (sender.hasPermission("smotrya.streak.admin")) sender.sendMessage(plugin.lang().getRaw("help.reload"));
        // Always reports success, even when only the header was sent.
        return Command.SINGLE_SUCCESS;
    }
}
