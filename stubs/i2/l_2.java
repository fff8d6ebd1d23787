// Stand-in for androidx.media3.exoplayer.ExoPlayer.Builder (media3), under the obfuscated name that the code uses.
package i2;

import android.content.Context;

/** Holds what the player is built with; y records that it has been built once. */
public class l_2 {
    public final Context context;
    /** How long release() waits for the playback thread. */
    public long releaseTimeoutMs = 500L;
    public boolean y;

    public l_2(Context context) {
        this.context = context;
    }
}
