// Stand-in for Mojang's Brigadier (stubs/): a node of the command tree; a literal when type is null.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;
    private SuggestionProvider<S> suggestions;

    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    /**
     * A child of the same name is replaced outright here, where Brigadier merges the new node's
     * command and children into the existing one.
     */
    public void addChild(CommandNode<S> node) { children.put(node.getName(), node); }
    public Command<S> getCommand() { return command; }
    public void setCommand(Command<S> command) { this.command = command; }
    public Predicate<S> getRequirement() { return requirement; }
    public void setRequirement(Predicate<S> requirement) { this.requirement = requirement; }
    public boolean canUse(S source) { return requirement.test(source); }
    public SuggestionProvider<S> getSuggestions() { return suggestions; }
    public void setSuggestions(SuggestionProvider<S> suggestions) { this.suggestions = suggestions; }
}
