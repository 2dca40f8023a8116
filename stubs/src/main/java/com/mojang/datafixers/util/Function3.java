// Stand-in for DataFixerUpper's three-argument function.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
}
