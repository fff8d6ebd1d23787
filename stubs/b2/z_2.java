// Stand-in for androidx.media3.common.MediaItem.LocalConfiguration (media3), under the obfuscated name that the code uses.
package b2;

import android.net.Uri;

import java.util.List;

/** Where the item is: its Uri and, if known, its MIME type. */
public final class z_2 {
    public final Uri uri;
    public final String mimeType;

    public z_2(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, na.x0_2 subtitleConfigurations, long imageDurationMs) {
        this.uri = uri;
        // The other arguments are dropped; media3 keeps them as fields.
        this.mimeType = mimeType;
    }
}
