// Stand-in for DefaultTrackSelector.Parameters (media3) as the video track filter reads them, under the name that the code uses.
package image;

/** The viewport the video should fill; Integer.MAX_VALUE means no limit. */
public class ImageConfig {
    public int viewportWidth = Integer.MAX_VALUE;
    public int viewportHeight = Integer.MAX_VALUE;
    public boolean rotationAllowed = true;
}
