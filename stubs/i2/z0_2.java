// Stand-in for androidx.media3.exoplayer.PlaybackInfo (media3), under the obfuscated name that the code uses.
package i2;

/**
 * One snapshot of the player's state: a the timeline, b the current period, e the playback
 * state, s the position, q the buffered position and r the buffered duration (microseconds),
 * p whether it sleeps for offload.
 */
public final class z0_2 {
    /** The id of a period: a is its uid. */
    public static final class Id {
        public final Object a;

        public Id(Object uid) {
            a = uid;
        }
    }

    public final e1 a;
    public final Id b;
    public final int e;
    public final boolean playWhenReady;
    public boolean p;
    public long q;
    public long r;
    public long s;

    z0_2(e1 timeline, Id periodId, int state, boolean playWhenReady, long positionUs) {
        a = timeline;
        b = periodId;
        e = state;
        this.playWhenReady = playWhenReady;
        s = positionUs;
        q = positionUs;
    }

    /** A copy that no longer sleeps for offload. */
    public z0_2 a() {
        return c(b);
    }

    /** A copy with another current period. */
    public z0_2 c(Id periodId) {
        z0_2 copy = new z0_2(a, periodId, e, playWhenReady, s);
        copy.q = q;
        copy.r = r;
        return copy;
    }

    z0_2 withPlayWhenReady(boolean playWhenReady) {
        z0_2 copy = new z0_2(a, b, e, playWhenReady, s);
        copy.q = q;
        copy.r = r;
        copy.p = p;
        return copy;
    }
}
