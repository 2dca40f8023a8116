// Stand-in for Brigadier's ParseResults: how far a command line parsed, what matched, and why it stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final ImmutableStringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, ImmutableStringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        // Keeps a read-only copy, so later changes to the caller's map are not seen; Brigadier's
        // ParseResults stores the map it is given.
        this.exceptions = Collections.unmodifiableMap(new LinkedHashMap<>(exceptions));
    }

    public CommandContextBuilder<S> getContext() {
        return context;
    }

    // The reader positioned where parsing stopped; it can still read if the line was not fully matched.
    public ImmutableStringReader getReader() {
        return reader;
    }

    // Parse errors of the children tried at the point where parsing stopped.
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
