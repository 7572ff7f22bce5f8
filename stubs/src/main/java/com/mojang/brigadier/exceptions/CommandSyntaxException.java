// Stand-in for Mojang's Brigadier (stubs/): a command line that does not parse.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }

    public static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command, see below for error\n" + input + "<--[HERE]");
    }
}
