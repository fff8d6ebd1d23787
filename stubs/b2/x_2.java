// Stand-in for androidx.media3.common.MediaItem.LiveConfiguration.Builder (media3), under the obfuscated name that the code uses.
package b2;

/** The builder of the live settings. */
public final class x_2 {
    public x_2() {
    }
}
