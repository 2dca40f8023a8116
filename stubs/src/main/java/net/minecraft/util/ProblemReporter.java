// Stand-in for Minecraft's ProblemReporter: where load and save problems are told.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public interface ProblemReporter {
    /** Forgets every problem. */
    ProblemReporter DISCARDING = problem -> {
    };

    void report(Problem problem);

    @FunctionalInterface
    interface Problem {
        String description();
    }

    /** Keeps every problem told, for a caller that wants to look at them. */
    final class Collector implements ProblemReporter {
        private final List<Problem> problems = new ArrayList<>();

        @Override
        public void report(Problem problem) {
            problems.add(problem);
        }

        public boolean isEmpty() {
            return problems.isEmpty();
        }

        public String getReport() {
            StringBuilder out = new StringBuilder();
            for (Problem problem : problems) {
                out.append(problem.description()).append('\n');
            }
            return out.toString();
        }
    }
}
