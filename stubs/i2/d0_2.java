// Stand-in for androidx.media3.exoplayer.ExoPlayerImplInternal.MediaSourceListUpdateMessage (media3), under the obfuscated name that the code uses.
package i2;

import java.util.List;

/** A new playlist for the playback thread. */
public final class d0_2 {
    final List holders;
    final s2.f1_2 shuffleOrder;
    final int windowIndex;
    final long positionUs;

    public d0_2(List holders, s2.f1_2 shuffleOrder, int windowIndex, long positionUs) {
        this.holders = holders;
        this.shuffleOrder = shuffleOrder;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
