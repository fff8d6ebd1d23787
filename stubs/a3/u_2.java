// Stand-in for androidx.media3.common.MediaItem.ClippingConfiguration.Builder (media3), under the obfuscated name that the code uses.
package a3;

/** Builder of an item's clipping; the stand-in plays whole streams. */
public final class u_2 {
}
