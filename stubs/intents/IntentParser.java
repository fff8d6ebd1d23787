// Stand-in for media3's AudioCapabilities.getCapabilitiesInternal, under the name the code uses.
package intents;

import android.content.Context;
import android.content.Intent;

/** Audio output capabilities as an HDMI audio plug broadcast announces them. */
public final class IntentParser {
    private IntentParser() {
    }

    /** The stand-in keeps the broadcast itself as the capabilities: its extras carry them. */
    public static Object parse(Context context, Intent intent, Object attributes, Object device) {
        return intent;
    }
}
