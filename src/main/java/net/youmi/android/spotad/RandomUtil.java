/*
 * Shares one Random, seeded from the clock at class load, for bounded random ints.
 */
package net.youmi.android.spotad;

import java.util.Random;

final class RandomUtil
{

    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * 返回一个随机数 范围：[0,bound) int
     */
    final static int nextInt(int bound)
    {
        return random.nextInt(bound);
    }

}
