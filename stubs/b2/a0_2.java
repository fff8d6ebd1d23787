// Stand-in for androidx.media3.common.MediaItem.RequestMetadata (media3), under the obfuscated name that the code uses.
package b2;

/** Metadata of the request for an item; a is the empty one. */
public final class a0_2 {
    public static final a0_2 a = new a0_2();
}
