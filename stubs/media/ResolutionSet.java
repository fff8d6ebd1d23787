// Stand-in for androidx.media3.common.TrackGroup (media3), under the name that the code uses.
package media;

/** count tracks of one kind, items their formats. */
public class ResolutionSet {
    public int count;
    public Resolution[] items = new Resolution[0];
}
