// Stand-in for Mojang's Brigadier (stubs/): a node matched by its exact word.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal) { super(literal, null); }
}
