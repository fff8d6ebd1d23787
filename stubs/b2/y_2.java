// Stand-in for androidx.media3.common.MediaItem.LiveConfiguration (media3), under the obfuscated name that the code uses.
package b2;

/** The live-stream settings; the stand-in keeps none. */
public final class y_2 {
    public y_2(x_2 builder) {
    }
}
