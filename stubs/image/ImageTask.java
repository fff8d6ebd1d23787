// Stand-in for DefaultTrackSelector.TrackInfo.Factory (media3), under the name that the code uses.
package image;

/** Builds the candidate tracks of one track group. */
public interface ImageTask {
    collect.ResultList chooseSizes(int rendererIndex, media.ResolutionSet group, int[] formatSupport);
}
