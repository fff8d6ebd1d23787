// Stand-in for a media3 vsync sampler request (media3), under the name that the code uses.
package playback;

import android.view.Choreographer;

/** Asks choreographer for the next vsync; the stand-in ignores the answer. */
public class VsyncRequest implements Choreographer.VsyncCallback {
    public Choreographer choreographer;

    @Override
    public void onVsync(Choreographer.FrameData data) {
    }
}
