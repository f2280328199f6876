// Stand-in for Brigadier's StringArgumentType (see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** One word, or with greedyString the rest of the line, spaces included. */
public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() { return new StringArgumentType(false); }

    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String text) { return text; }

    @Override
    public boolean isGreedy() { return greedy; }
}
