/*
 * Builds the root "smotrya" literal and attaches the "streak" subtree under it. Only senders with
 * smotrya.streak.use can see or run it, which gives commands such as /smotrya streak info.
 */
package squad.smotrya.command;

import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

public final class Smotrya {

    private Smotrya() {}

    public static LiteralCommandNode<CommandSourceStack> build() {
        return Commands.literal("smotrya")
                .requires(source -> source.getSender().hasPermission("smotrya.streak.use"))
                .then(SmotryaSub.buildStreak())
                .build();
    }
}
