// Stand-in for androidx.media3.exoplayer.ExoPlayerImplInternal (media3), under the obfuscated name that the code uses.
package i2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * The playback thread. It takes messages through h: 17 a new playlist (i2.d0_2), 7 release
 * (its object, an e2.f_2, is opened once the thread is done). I is set once release is asked,
 * j is the thread's looper, p the clock and u the time release may take.
 */
public class g0_2 implements Handler.Callback {
    static final int MSG_RELEASE = 7;
    static final int MSG_SET_MEDIA_SOURCES = 17;

    public final e2.d0_2 h;
    public final Looper j;
    public final Object p = new Object();
    public final long u;
    public boolean I;
    d0_2 playlist;

    g0_2(long releaseTimeoutMs) {
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        j = thread.getLooper();
        h = new e2.d0_2(new Handler(j, this));
        u = releaseTimeoutMs;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_MEDIA_SOURCES:
                // Only stores the playlist here; media3 hands the sources to its media source list
                // and rebuilds the timeline.
                playlist = (d0_2) msg.obj;
                return true;
            case MSG_RELEASE:
                playlist = null;
                j.quitSafely();
                ((e2.f_2) msg.obj).a();
                return true;
            default:
                return false;
        }
    }
}
