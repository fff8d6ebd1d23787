// Stand-in for Google Play services FIDO: the WebAuthn attestation response, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The attestation response. */
public final class PrimaryResponse {
    /** Its parcels are not read by any code here. */
    public static final Parcelable.Creator<PrimaryResponse> CREATOR = FidoCreator.of(-1);


    /**
     * Unlike Play services, this holds no client data or attestation object.
     */
    public PrimaryResponse() {
    }
}
