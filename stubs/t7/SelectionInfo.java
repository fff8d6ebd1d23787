// Stand-in for Google Play services FIDO: the WebAuthn authenticator selection criteria, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The authenticator selection criteria. */
public final class SelectionInfo {
    /** Its parcels are not read by any code here. */
    public static final Parcelable.Creator<SelectionInfo> CREATOR = FidoCreator.of(-1);


    /**
     * Unlike Play services, this holds no attachment or resident-key setting.
     */
    public SelectionInfo() {
    }
}
