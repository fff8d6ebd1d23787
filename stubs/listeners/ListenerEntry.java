// Stand-in for a media3 surface listener entry (media3), under the name that the code uses.
package listeners;

import android.view.Surface;

/** A player drawing into a surface. */
public class ListenerEntry {
    /** Draws into an output surface. */
    public interface Output {
        void setOutputSurface(Surface surface);
    }

    public Output player;
}
