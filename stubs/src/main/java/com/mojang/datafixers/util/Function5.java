// Stand-in for DataFixerUpper's 5-argument function.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function5<A, B, C, D, E, R> {
    R apply(A a, B b, C c, D d, E e);
}
