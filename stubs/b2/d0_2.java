// Stand-in for androidx.media3.common.MediaLibraryInfo (media3), under the obfuscated name that the code uses.
package b2;

import java.util.HashSet;

/** The media3 modules in use: a their names, b the same joined for the log. */
public final class d0_2 {
    public static final HashSet<String> a = new HashSet<>();
    public static String b = "media3.common, media3.exoplayer, media3.ui";
}
