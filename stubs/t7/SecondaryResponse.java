// Stand-in for Google Play services FIDO: the WebAuthn assertion response, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The assertion response. */
public final class SecondaryResponse {
    /** Its parcels are not read by any code here. */
    public static final Parcelable.Creator<SecondaryResponse> CREATOR = FidoCreator.of(-1);


    /**
     * Unlike Play services, this holds no client data, authenticator data or signature.
     */
    public SecondaryResponse() {
    }
}
