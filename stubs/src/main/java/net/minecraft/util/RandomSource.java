// Stand-in for Minecraft's RandomSource: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        // Seeds from System.nanoTime() alone, unlike Minecraft, which mixes the time with a seed
        // that changes on every call.
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt() {
                return random.nextInt();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }

            @Override
            public void setSeed(long value) {
                random.setSeed(value);
            }
        };
    }

    int nextInt();

    /** 0 (inclusive) to {@code bound} (exclusive). */
    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    /** 0 (inclusive) to 1 (exclusive). */
    float nextFloat();

    /** 0 (inclusive) to 1 (exclusive). */
    double nextDouble();

    double nextGaussian();

    void setSeed(long seed);
}
