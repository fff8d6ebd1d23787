// Stand-in for Google Play services FIDO: the WebAuthn resident-key requirement flag, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The resident-key requirement flag. */
public final class CellHolder {
    /** Read by the app's merged creator, kind 12. */
    public static final Parcelable.Creator<CellHolder> CREATOR = FidoCreator.of(12);

    public final boolean required;

    public CellHolder(boolean required) {
        this.required = required;
    }
}
