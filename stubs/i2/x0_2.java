// Stand-in for androidx.media3.exoplayer.MediaSourceList.MediaSourceHolder (media3), under the obfuscated name that the code uses.
package i2;

/** A playlist entry: a the media source, b its uid. */
public final class x0_2 {
    public final s2.a_2 a;
    public final Object b = new Object();

    public x0_2(s2.a_2 mediaSource, boolean useLazyPreparation) {
        // useLazyPreparation is ignored here; media3 wraps the source in a masking source with it.
        a = mediaSource;
    }
}
