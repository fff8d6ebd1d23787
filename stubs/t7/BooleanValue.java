// Stand-in for Google Play services FIDO: the WebAuthn boolean extension of the default kind, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The boolean extension of the default kind. */
public final class BooleanValue {
    /** Read by the app's merged creator, kind 29. */
    public static final Parcelable.Creator<BooleanValue> CREATOR = FidoCreator.of(29);

    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }
}
