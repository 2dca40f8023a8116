// Stand-in for Brigadier's Suggestion: one completion text and the input range it replaces.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.Objects;

public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    // The input with this suggestion put in place of its range.
    public String apply(String input) {
        return input.substring(0, range.getStart()) + text + input.substring(Math.min(range.getEnd(), input.length()));
    }

    /**
     * This stub orders ignoring case first, with case only breaking ties; Brigadier's compareTo is
     * case-sensitive and keeps case-insensitive order in a separate method.
     */
    @Override
    public int compareTo(Suggestion other) {
        int byText = text.compareToIgnoreCase(other.text);
        return byText != 0 ? byText : text.compareTo(other.text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion other && range.equals(other.range) && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, text);
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + range + ", text='" + text + "'}";
    }
}
