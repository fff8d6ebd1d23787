// Stand-in for androidx.media3.common.MediaMetadata (media3), under the obfuscated name that the code uses.
package b2;

/** An item's title and the like; B is the empty one. */
public final class f0_2 {
    public static final f0_2 B = new f0_2();
}
