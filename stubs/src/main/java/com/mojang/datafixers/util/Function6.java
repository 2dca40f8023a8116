// Stand-in for DataFixerUpper's 6-argument function.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function6<A, B, C, D, E, F, R> {
    R apply(A a, B b, C c, D d, E e, F f);
}
