// Stand-in for Mojang's Brigadier (stubs/): parses a command line word by word through the node
// tree, honouring each node's requirement, then runs the last node's command or lists suggestions.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // The stub splits at each single space, so every argument is one word; Brigadier reads a
        // StringReader, where quoted and greedy strings may contain spaces.
        for (String word : input.split(" ", -1)) node = child(node, word, source, arguments, input);
        if (node.getCommand() == null) throw CommandSyntaxException.unknown(input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * The stub takes the raw line and returns plain strings; Brigadier's version takes
     * ParseResults and returns a CompletableFuture of Suggestions.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        String last = words[words.length - 1];
        List<String> result = new ArrayList<>();
        try {
            CommandNode<S> node = root;
            for (int i = 0; i < words.length - 1; i++) node = child(node, words[i], source, arguments, input);
            for (CommandNode<S> next : node.getChildren()) {
                if (!next.canUse(source)) continue;
                if (next.getType() == null) {
                    result.add(next.getName());
                } else if (next.getSuggestions() != null) {
                    result.addAll(next.getSuggestions().getSuggestions(new CommandContext<>(source, arguments),
                            new SuggestionsBuilder()).join().getList());
                }
            }
        } catch (CommandSyntaxException exception) {
            return List.of();
        }
        result.removeIf(s -> !s.toLowerCase().startsWith(last.toLowerCase()));
        return result;
    }

    private CommandNode<S> child(CommandNode<S> node, String word, S source, Map<String, Object> arguments,
                                 String input) throws CommandSyntaxException {
        CommandSyntaxException error = CommandSyntaxException.unknown(input);
        for (CommandNode<S> next : node.getChildren()) {
            if (!next.canUse(source)) continue;
            if (next.getType() == null) {
                if (next.getName().equals(word)) return next;
                continue;
            }
            try {
                arguments.put(next.getName(), next.getType().parse(word));
                return next;
            } catch (CommandSyntaxException exception) {
                error = exception;
            }
        }
        throw error;
    }
}
