// Stand-in for Brigadier's ArgumentBuilder (see README): each builder is also the node of the
// command tree that it builds.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }

    /** Null where the input may not end. */
    public Command<S> getCommand() { return command; }

    /** The literal child with this name, or null. */
    public ArgumentBuilder<S, ?> getChild(String literal) {
        for (ArgumentBuilder<S, ?> argument : arguments) {
            if (argument instanceof LiteralArgumentBuilder<?> node && node.getLiteral().equals(literal)) return argument;
        }
        return null;
    }
}
