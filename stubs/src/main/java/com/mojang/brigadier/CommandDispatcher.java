// Stand-in for Brigadier's CommandDispatcher (see README): parses input against the registered
// command tree and runs the command where it ends.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public LiteralArgumentBuilder<S> getRoot() { return root; }

    /**
     * Words are split by single spaces. A literal matching the next word is taken before any
     * argument; otherwise the first argument that parses is, a greedy one taking the rest of the
     * input. The command of the node where the input ends runs, and its result is returned.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> values = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        String rest = input;
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            String taken = word;
            ArgumentBuilder<S, ?> next = node.getChild(word);
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (next != null) break;
                if (!(child instanceof RequiredArgumentBuilder<?, ?> argument)) continue;
                String text = argument.getType().isGreedy() ? rest : word;
                try {
                    values.put(argument.getName(), argument.getType().parse(text));
                    next = child;
                    taken = text;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at '" + word + "': " + input);
            }
            node = next;
            rest = taken.length() < rest.length() ? rest.substring(taken.length() + 1) : "";
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, values));
    }
}
