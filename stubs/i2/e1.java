// Stand-in for androidx.media3.exoplayer.PlaylistTimeline (media3), under the obfuscated name that the code uses.
package i2;

import java.util.List;

/** The playlist as a timeline: d windows, one per media source snapshot (i2.x_2). */
public final class e1 {
    public final int d;
    private final Object[] uids;
    private final s2.f1_2 shuffleOrder;

    public e1(List snapshots, s2.f1_2 shuffleOrder) {
        d = snapshots.size();
        uids = new Object[d];
        for (int i = 0; i < d; i++) uids[i] = ((x_2) snapshots.get(i)).uid;
        this.shuffleOrder = shuffleOrder;
    }

    /** isEmpty */
    public boolean p() {
        return d == 0;
    }

    /** The first window index, in shuffled order if shuffleModeEnabled; -1 when empty. */
    public int a(boolean shuffleModeEnabled) {
        if (d == 0) return -1;
        return shuffleModeEnabled ? shuffleOrder.first() : 0;
    }

    Object uidOf(int windowIndex) {
        return uids[windowIndex];
    }
}
