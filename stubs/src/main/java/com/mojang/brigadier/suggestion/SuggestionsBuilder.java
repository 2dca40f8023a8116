// Stand-in for Brigadier's SuggestionsBuilder: gathers completions for the text from a start position to the end.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final String remainingLowerCase;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
        this.remainingLowerCase = remaining.toLowerCase(Locale.ROOT);
    }

    public String getInput() {
        return input;
    }

    public int getStart() {
        return start;
    }

    public String getRemaining() {
        return remaining;
    }

    public String getRemainingLowerCase() {
        return remainingLowerCase;
    }

    public SuggestionsBuilder suggest(String text) {
        // Unlike Brigadier, this stub also adds a suggestion equal to the remaining text;
        // Brigadier's builder skips that one.
        result.add(new Suggestion(StringRange.between(start, input.length()), text));
        return this;
    }

    public SuggestionsBuilder suggest(int value) {
        return suggest(Integer.toString(value));
    }

    public SuggestionsBuilder add(SuggestionsBuilder other) {
        result.addAll(other.result);
        return this;
    }

    public SuggestionsBuilder createOffset(int start) {
        return new SuggestionsBuilder(input, start);
    }

    public SuggestionsBuilder restart() {
        return createOffset(start);
    }

    public Suggestions build() {
        return Suggestions.create(input, result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
