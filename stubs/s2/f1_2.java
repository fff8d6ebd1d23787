// Stand-in for androidx.media3.exoplayer.source.ShuffleOrder.DefaultShuffleOrder (media3), under the obfuscated name that the code uses.
package s2;

import java.util.Random;

/** A random order of the playlist's items; a is the random source, a(n) an order of n items. */
public class f1_2 {
    public final Random a;
    private final int[] order;

    public f1_2(Random random) {
        this(random, new int[0]);
    }

    private f1_2(Random random, int[] order) {
        a = random;
        this.order = order;
    }

    /** A fresh order of length items. */
    public f1_2 a(int length) {
        int[] shuffled = new int[length];
        for (int i = 0; i < length; i++) {
            int j = a.nextInt(i + 1);
            shuffled[i] = shuffled[j];
            shuffled[j] = i;
        }
        return new f1_2(new Random(a.nextLong()), shuffled);
    }

    /** The first index in this order, or -1 when empty. */
    public int first() {
        return order.length > 0 ? order[0] : -1;
    }
}
