// Stand-in for a media3 video output surface holder (media3), under the name that the code uses.
package video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/** The texture and surface that listeners (player.PlayerHolder entries) draw into. */
public class VideoSurface {
    public SurfaceTexture texture;
    public Surface surface;
    public Object listeners;
}
