// Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder (the host cannot be had here): only the members this mod and the host call.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Command<S> command;
    protected Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        // Keeps the builder and builds it only in withChildren, so later changes to it still
        // count; Brigadier builds the child here, in then.
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public abstract CommandNode<S> build();

    protected CommandNode<S> withChildren(CommandNode<S> node) {
        for (ArgumentBuilder<S, ?> argument : arguments) node.addChild(argument.build());
        return node;
    }
}
