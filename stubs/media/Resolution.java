// Stand-in for androidx.media3.common.Format (media3) as the track selector reads it, under the name that the code uses.
package media;

/** A track's video size; -1 when unknown. */
public class Resolution {
    public int width = -1;
    public int height = -1;
}
