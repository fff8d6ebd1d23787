// Stand-in for a media3 output surface holder (media3), under the name that the code uses.
package surfaces;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/** A surface, its texture and its listeners (listeners.ListenerEntry). */
public class SurfaceResources {
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public Object listeners;
}
