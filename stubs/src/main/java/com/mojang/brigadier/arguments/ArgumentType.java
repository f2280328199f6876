// Stand-in for Brigadier's ArgumentType (see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the argument from the next word, or from the rest of the line when greedy. */
    T parse(String text) throws CommandSyntaxException;

    default boolean isGreedy() { return false; }
}
