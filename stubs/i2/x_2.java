// Stand-in for androidx.media3.exoplayer.ExoPlayerImpl.MediaSourceHolderSnapshot (media3), under the obfuscated name that the code uses.
package i2;

/** What the app thread keeps of a playlist entry. */
public final class x_2 {
    final Object uid;
    final s2.a_2 mediaSource;

    public x_2(Object uid, s2.a_2 mediaSource) {
        this.uid = uid;
        this.mediaSource = mediaSource;
    }
}
