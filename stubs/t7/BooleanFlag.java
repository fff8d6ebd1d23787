// Stand-in for Google Play services FIDO: the WebAuthn boolean extension, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The boolean extension. */
public final class BooleanFlag {
    /** Read by the app's merged creator, kind 15. */
    public static final Parcelable.Creator<BooleanFlag> CREATOR = FidoCreator.of(15);

    public final boolean enabled;

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
