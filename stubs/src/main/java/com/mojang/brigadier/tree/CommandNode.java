// Stand-in for Brigadier's CommandNode: a node of the command tree with children, a requirement and a command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    // Reads this node's text from the reader and records the match in the context.
    public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder)
            throws CommandSyntaxException;

    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
            SuggestionsBuilder builder) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        // Here the children come back wrapped as unmodifiable, so removing through them throws;
        // Brigadier returns the map's own values view, through which removal takes nodes out of
        // the tree.
        return Collections.unmodifiableCollection(children.values());
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    // Adds a child; a child with the same name is merged: its command (if any) and children are taken over.
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) {
            throw new UnsupportedOperationException("Cannot add a RootCommandNode as a child to any other CommandNode");
        }
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    // Children worth trying for the next word: the literal named by it if there is one, else the arguments.
    public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input) {
        int end = input.getString().indexOf(' ', input.getCursor());
        String word = input.getString().substring(input.getCursor(), end < 0 ? input.getTotalLength() : end);
        CommandNode<S> child = children.get(word);
        if (child instanceof LiteralCommandNode) {
            return List.of(child);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> node : children.values()) {
            if (node instanceof ArgumentCommandNode) {
                arguments.add(node);
            }
        }
        return arguments;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "<" + getName() + ">";
    }
}
