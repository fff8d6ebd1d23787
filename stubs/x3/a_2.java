// Stand-in for androidx.media3.extractor.text.CuesWithTiming (media3), under the obfuscated name that the code uses.
package x3;

/** Cues with their timing: b the start and c the duration, in microseconds (unset: Long.MIN_VALUE + 1). */
public final class a_2 {
    /**
     * No cues or end time are held here, unlike media3's CuesWithTiming, which carries both.
     */
    public final long b;
    public final long c;

    public a_2(long startTimeUs, long durationUs) {
        b = startTimeUs;
        c = durationUs;
    }
}
