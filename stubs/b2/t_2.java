// Stand-in for androidx.media3.common.IllegalSeekPositionException (media3), under the obfuscated name that the code uses.
package b2;

/** Thrown for a start position outside the timeline. */
public final class t_2 extends IllegalStateException {
}
