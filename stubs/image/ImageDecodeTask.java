// Stand-in for DefaultTrackSelector.VideoTrackInfo (media3), under the name that the code uses.
package image;

/** One candidate video track and whether it fits the viewport. */
public class ImageDecodeTask {
    public final int rendererIndex;
    public final media.ResolutionSet group;
    public final int trackIndex;
    public final boolean withinViewport;

    public ImageDecodeTask(int rendererIndex, media.ResolutionSet group, int trackIndex, ImageConfig config,
            int formatSupport, String mimeType, int mixedMimeTypeSupport, boolean withinViewport) {
        // config, formatSupport, mimeType and mixedMimeTypeSupport are ignored here; media3
        // derives the track's limits and scores from them.
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.withinViewport = withinViewport;
    }
}
