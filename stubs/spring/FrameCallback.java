// Stand-in for androidx.dynamicanimation's frame callback, under the name that the code uses.
package spring;

import android.view.Choreographer;

/** Runs the pool's frame task on each frame it is posted for. */
public class FrameCallback implements Choreographer.FrameCallback {
    public final Runnable callback;

    public FrameCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        callback.run();
    }
}
