// Stand-in for the font request callback holder of androidx.core (FontsContractCompat), under the
// name the code uses.
package fontload;

/** Holds the callback that a font request answers; typed Object because the code casts it. */
public final class FontCallbackHolder {
    public final Object callback;

    public FontCallbackHolder(Object callback) {
        this.callback = callback;
    }
}
