// Stand-in for androidx.media3.exoplayer.source.MediaSource (media3), under the obfuscated name that the code uses.
package s2;

/** The source of one media item. */
public class a_2 {
    public final b2.c0_2 mediaItem;

    public a_2(b2.c0_2 mediaItem) {
        this.mediaItem = mediaItem;
    }
}
