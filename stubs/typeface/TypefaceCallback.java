// Stand-in for androidx.core's ResourcesCompat.FontCallback, under the name the code uses.
package typeface;

import android.graphics.Typeface;

/** Told when a requested font is ready; the typeface is null when it could not be loaded. */
public interface TypefaceCallback {
    void onTypefaceReady(Typeface typeface);
}
