/*
 * Registers a brigadier "test" subcommand, gated by a permission, that takes a nickname and a
 * non-negative integer, resolves the nickname to an offline player, writes the value through the
 * plugin's streak service and confirms it via the language helper. build defines the argument
 * tree, and execute runs only after both arguments have parsed.
 */
package squad.smotrya.command.sub;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.Map;
import java.util.Optional;

import org.bukkit.OfflinePlayer;

import squad.smotrya.SmotryaStreak;

/**
 * {@code test <nick> <value>} — устанавливает нужное значение (для
 * тестирования). Пермишен: {@code smotrya.streak.admin.test}.
 */
public final class Test {

    private Test() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("test")
                .requires(s -> s.getSender().hasPermission("smotrya.streak.admin.test"))
                .then(Commands.argument("nick", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Only online players' names are suggested, but any single word is
                            // accepted, so an offline player's name can still be typed.
                            ctx.getSource().getSender().getServer().getOnlinePlayers()
                                    .forEach(p -> builder.suggest(p.getName()));
                            return builder.buildFuture();
                        })
                        .then(Commands.argument("value", IntegerArgumentType.integer(0))
                                .executes(Test::execute)));
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) {
        String nick = ctx.getArgument("nick", String.class);
        int value = ctx.getArgument("value", Integer.class);

        Optional<OfflinePlayer> target = PlayerResolver.resolve(ctx.getSource().getSender(), nick);
        // An empty result ends the command with 0, and this method sends nothing.
        if (target.isEmpty()) return 0;

        SmotryaStreak plugin = SmotryaStreak.getInstance();
        plugin.streakService().testSet(target.get().getUniqueId(), value);
        // The message echoes the typed nick, not the resolved player's stored name.
        plugin.lang().send(ctx.getSource().getSender(), "streak.test-set",
                Map.of("player", nick, "value", String.valueOf(value)));
        return Command.SINGLE_SUCCESS;
    }
}
