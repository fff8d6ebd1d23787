// Stand-in for androidx.media3.common.util.Util helpers (media3), under the name that the code uses.
package media;

import android.content.Context;
import android.media.AudioManager;

import java.util.Locale;

public final class MediaHelpers {
    public static String upperCase(String text) {
        return text == null ? null : text.toUpperCase(Locale.US);
    }

    public static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
