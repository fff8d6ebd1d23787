// Stand-in for androidx.media3.common.text.HorizontalTextInVerticalContextSpan (media3), under the obfuscated name that the code uses.
package d2;

/** Marks text set horizontally inside vertical text. */
public final class e_2 {
}
