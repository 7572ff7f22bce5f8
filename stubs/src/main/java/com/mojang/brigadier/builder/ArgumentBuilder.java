// Stand-in for Mojang's Brigadier (stubs/): the fluent builder shared by literals and arguments.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    /**
     * Brigadier's ArgumentBuilder also offers redirect, fork and forward, which this stub lacks.
     */
    public T then(ArgumentBuilder<S, ?> argument) { return then(argument.build()); }

    public T then(CommandNode<S> node) {
        children.add(node);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    protected <N extends CommandNode<S>> N fill(N node) {
        node.setCommand(command);
        node.setRequirement(requirement);
        children.forEach(node::addChild);
        return node;
    }

    protected abstract T getThis();

    public abstract CommandNode<S> build();
}
