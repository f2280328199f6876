// Stand-in for Brigadier's CommandSyntaxException (see README).
package com.mojang.brigadier.exceptions;

/** Input that the command tree does not accept; the message says why. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
