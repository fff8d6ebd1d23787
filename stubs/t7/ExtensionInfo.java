// Stand-in for Google Play services FIDO: the WebAuthn authentication extensions, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The authentication extensions. */
public final class ExtensionInfo {
    /** Its parcels are not read by any code here. */
    public static final Parcelable.Creator<ExtensionInfo> CREATOR = FidoCreator.of(-1);


    /**
     * Unlike Play services, this holds no extensions.
     */
    public ExtensionInfo() {
    }
}
