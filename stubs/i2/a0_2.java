// Stand-in for androidx.media3.exoplayer.ExoPlayerImpl (media3), under the obfuscated name that the code uses.
package i2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player. The app drives it through its internals (CamViewController2 builds and releases
 * it, MultiClickListener sets its media and starts it), so the members keep the names that those
 * callers use. The stand-in decodes nothing: it keeps its playlist and its state, and when it
 * is prepared with media it goes from buffering to ready at the next turn of the app's looper, as
 * the real one does once the stream has loaded. Each change of state, play-when-ready and
 * playing is sent to the listeners.
 */
public class a0_2 {
    static final int STATE_IDLE = 1;
    static final int STATE_BUFFERING = 2;
    static final int STATE_READY = 3;
    static final int STATE_ENDED = 4;
    static final int EVENT_PLAYBACK_STATE_CHANGED = 4;
    static final int EVENT_PLAY_WHEN_READY_CHANGED = 5;
    static final int EVENT_IS_PLAYING_CHANGED = 7;

    /** The listeners (media3's ListenerSet): e sends an event, d releases the set. */
    public static final class Listeners {
        private final a0_2 player;
        private final CopyOnWriteArrayList<e2.u_2> listeners = new CopyOnWriteArrayList<>();
        private boolean released;

        Listeners(a0_2 player) {
            this.player = player;
        }

        /** event is the media3 event number; detail is the event's payload, not passed on. */
        public void e(int event, Object detail) {
            if (released) return;
            // Listeners are called at once here, with only the event number, and events sent from
            // inside a listener are not queued until the outer delivery ends, as media3's
            // ListenerSet does.
            for (e2.u_2 listener : listeners) listener.onEvents(player, event);
        }

        public void d() {
            released = true;
            listeners.clear();
        }
    }

    /** Turns a media item into a media source. */
    public static final class SourceFactory {
        public s2.a_2 a(b2.c0_2 mediaItem) {
            return new s2.a_2(mediaItem);
        }
    }

    /** Audio focus, given up on release. */
    public static final class AudioFocus {
        /**
         * Does nothing here; media3 abandons audio focus on release.
         */
        public void e() {
        }
    }

    /** A wake or wifi lock held while playing; the stand-in holds none. */
    public static final class StayAwake {
        public void a(boolean stayAwake) {
        }

        public void b(boolean stayAwake) {
        }
    }

    final Context context;
    public z0_2 A0;
    public final ArrayList p = new ArrayList();
    public final boolean q = true;
    public s2.f1_2 X = new s2.f1_2(new Random());
    public boolean I;
    public int J;
    public final SourceFactory r = new SourceFactory();
    public final g0_2 l;
    public final Listeners m = new Listeners(this);
    public final AudioFocus y = new AudioFocus();
    public final StayAwake z = new StayAwake();
    public final StayAwake A = new StayAwake();
    /** The device-id listener; the stand-in registers none. */
    public ag.i_2 E;
    public final e2.z_2 D;
    public final e2.d0_2 j_3;
    public final w2.d_2 u = new w2.g_2();
    public final j2.e_2 s;
    public Surface h0;
    public d2.c_2 q0 = d2.c_2.c;
    public boolean u0;

    public a0_2(l_2 builder) {
        context = builder.context;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        j_3 = new e2.d0_2(new Handler(looper));
        l = new g0_2(builder.releaseTimeoutMs);
        s = new j2.e_2(new e2.d0_2(new Handler(looper)));
        ((w2.g_2) u).c.b.add(new w2.c_2(j_3.a, s));
        e2.u_2 componentListener = (player, event) -> { };
        addListener(componentListener);
        D = new e2.z_2(this, componentListener, new e2.d0_2(new Handler(looper)));
        A0 = new z0_2(new e1(new ArrayList(), X), new z0_2.Id(new Object()), STATE_IDLE, false, 0L);
    }

    public void addListener(e2.u_2 listener) {
        m.listeners.addIfAbsent(listener);
    }

    /** Removes a listener. */
    public void W(e2.u_2 listener) {
        m.listeners.remove(listener);
    }

    /** Checks the calling thread; the stand-in accepts any. */
    public void i0() {
    }

    /** isPlaying: ready and asked to play. */
    public boolean m() {
        // Playback suppression is ignored here; media3 also requires that no suppression reason is
        // set.
        return A0.e == STATE_READY && A0.playWhenReady;
    }

    /** Sets play-when-ready; reason is the media3 change reason. */
    public void f0(int reason, boolean playWhenReady) {
        if (A0.playWhenReady == playWhenReady) return;
        boolean wasPlaying = m();
        A0 = A0.withPlayWhenReady(playWhenReady);
        m.e(EVENT_PLAY_WHEN_READY_CHANGED, null);
        if (wasPlaying != m()) m.e(EVENT_IS_PLAYING_CHANGED, null);
    }

    /** The index of the current media item. */
    public int J(z0_2 info) {
        // Always 0 in this stub; media3 looks up the window that holds the info's current period.
        return 0;
    }

    /** The current position in milliseconds. */
    public long F() {
        return A0.s / 1000L;
    }

    /** The position of info in microseconds. */
    public long G(z0_2 info) {
        return info.s;
    }

    /** The period uid and position to start from, or null when the timeline has no such item. */
    public Pair<Object, Long> T(e1 timeline, int windowIndex, long positionMs) {
        if (windowIndex < 0 || windowIndex >= timeline.d) return null;
        // An unset start becomes 0 here, where media3 takes the window's default position.
        long position = positionMs == -9223372036854775807L ? 0L : positionMs;
        return Pair.create(timeline.uidOf(windowIndex), position);
    }

    /** info with the new timeline and start position; the state is left to the caller. */
    public z0_2 S(z0_2 info, e1 timeline, Pair<Object, Long> position) {
        Object uid = position != null ? position.first : info.b.a;
        long positionUs = position != null ? e2.h0_2.J(position.second) : 0L;
        return new z0_2(timeline, new z0_2.Id(uid), info.e, info.playWhenReady, positionUs);
    }

    /** info with another playback state. */
    public static z0_2 R(z0_2 info, int state) {
        z0_2 copy = new z0_2(info.a, info.b, state, info.playWhenReady, info.s);
        copy.q = info.q;
        copy.r = info.r;
        return copy;
    }

    /** Makes info the player's state and tells the listeners what changed. */
    public void g0(z0_2 info, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason,
            long discontinuityPositionUs, int oldMaskingIndex, boolean repeatCurrentMediaItem) {
        z0_2 old = A0;
        boolean wasPlaying = m();
        A0 = info;
        if (old.e != info.e) m.e(EVENT_PLAYBACK_STATE_CHANGED, null);
        if (old.playWhenReady != info.playWhenReady) m.e(EVENT_PLAY_WHEN_READY_CHANGED, null);
        if (wasPlaying != m()) m.e(EVENT_IS_PLAYING_CHANGED, null);
        if (info.e == STATE_BUFFERING) j_3.c(this::finishLoading);
    }

    /** Prepares the player: with media it buffers and then becomes ready, without it ends. */
    public void V() {
        if (A0.e != STATE_IDLE) return;
        g0(R(A0, A0.a.p() ? STATE_ENDED : STATE_BUFFERING), 0, false, 0, 0L, -1, false);
    }

    /** The stand-in loads nothing, so buffering is over at once. */
    private void finishLoading() {
        if (!u0 && A0.e == STATE_BUFFERING) g0(R(A0, STATE_READY), 0, false, 0, 0L, -1, false);
    }

    /** Drops the surface callbacks; the stand-in registers none. */
    public void X() {
    }
}
