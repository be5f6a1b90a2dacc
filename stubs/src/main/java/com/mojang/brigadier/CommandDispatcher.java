// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (the host cannot be had here): a small working dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Walks the tree one space-separated step at a time: a literal the source may use wins, else the
 * first argument that parses; the last node reached must have a command.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip();
            node = step(node, reader, context);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, input.length());
        }
        return node.getCommand().run(context);
    }

    private CommandNode<S> step(CommandNode<S> node, StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        String input = reader.getString();
        int end = input.indexOf(' ', start);
        String word = input.substring(start, end < 0 ? input.length() : end);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(word) && child.canUse(context.getSource())) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null || !child.canUse(context.getSource())) continue;
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                }
                context.putArgument(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
                reader.setCursor(start);
            }
        }
        // When several argument children fail, this stub rethrows the first child's error;
        // Brigadier rethrows a parse error only when exactly one failed, and otherwise throws an
        // incorrect-argument error.
        if (failure != null) throw failure;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error"
                : "Incorrect argument for command", input, start);
    }
}
