// Stand-in for Google Play services FIDO: the WebAuthn timeout of a request, in milliseconds, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The timeout of a request, in milliseconds. */
public final class LiftRect {
    /** Read by the app's merged creator, kind 13. */
    public static final Parcelable.Creator<LiftRect> CREATOR = FidoCreator.of(13);

    public final long value;

    public LiftRect(long value) {
        this.value = value;
    }
}
