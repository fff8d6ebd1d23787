// Stand-in for Google Play services FIDO: the WebAuthn user-verification-method flag, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The user-verification-method flag. */
public final class IntervalTabListener {
    /** Read by the app's merged creator, kind 14. */
    public static final Parcelable.Creator<IntervalTabListener> CREATOR = FidoCreator.of(14);

    public final boolean enabled;

    public IntervalTabListener(boolean enabled) {
        this.enabled = enabled;
    }
}
