// Stand-in for DataFixerUpper's 8-argument function.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function8<A, B, C, D, E, F, G, H, R> {
    R apply(A a, B b, C c, D d, E e, F f, G g, H h);
}
