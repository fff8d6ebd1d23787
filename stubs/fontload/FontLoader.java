// Stand-in for EmojiCompat's FontRequestEmojiCompatConfig.FontRequestMetadataLoader, filed in package fontload: a package named "fonts" on the class path hides Robolectric's system fonts folder.
package fontload;

import android.content.Context;

import provider.FontResult;
import results.ResultListener;
import typeface.TypefaceFactory;

/** Loads the emoji font; there is no font provider here, so every request answers "not found". */
public class FontLoader {
    public final Object lock = new Object();
    public ResultListener listener;
    public TypefaceFactory typefaceFactory;
    public Context context;

    /**
     * Queries no font provider; EmojiCompat's loader fetches its fonts through
     * FontsContractCompat.
     */
    public FontResult load() {
        FontResult result = new FontResult();
        result.resultCode = 1;
        return result;
    }

    public void finish() {
        synchronized (lock) {
            listener = null;
        }
    }
}
