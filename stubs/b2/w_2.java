// Stand-in for androidx.media3.common.MediaItem.ClippingProperties (media3), under the obfuscated name that the code uses.
package b2;

/** The clipping of an item; the stand-in plays whole streams. */
public final class w_2 {
    public w_2(a3.u_2 builder) {
    }
}
