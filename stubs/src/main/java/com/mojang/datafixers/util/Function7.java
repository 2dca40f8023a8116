// Stand-in for DataFixerUpper's 7-argument function.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function7<A, B, C, D, E, F, G, R> {
    R apply(A a, B b, C c, D d, E e, F f, G g);
}
