// Stand-in for androidx.media3.common.text.CueGroup (media3), under the obfuscated name that the code uses.
package d2;

/** The subtitle cues shown at one time; c is the empty group. */
public final class c_2 {
    /**
     * Unlike media3's CueGroup, this holds no cues and no presentation time.
     */
    public static final c_2 c = new c_2();
}
