/*
 * Builds the "streak" node that groups every subcommand under /smotrya. Reset adds three sibling
 * literals: reset, which asks for confirmation, plus reset-confirm and reset-cancel, which
 * complete or abandon it. The node has no executes of its own, so a subcommand is always required.
 */
package squad.smotrya.command;

import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import squad.smotrya.command.sub.Help;
import squad.smotrya.command.sub.Info;
import squad.smotrya.command.sub.Reload;
import squad.smotrya.command.sub.Reset;
import squad.smotrya.command.sub.Test;

public final class SmotryaSub {

    private SmotryaSub() {}

    public static LiteralCommandNode<CommandSourceStack> buildStreak() {
        return Commands.literal("streak")
                .then(Reset.build())
                .then(Reset.buildConfirm())
                .then(Reset.buildCancel())
                .then(Info.build())
                .then(Reload.build())
                .then(Help.build())
                .then(Test.build())
                .build();
    }
}
