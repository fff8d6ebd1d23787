// Stand-in for Google Play services FIDO: the WebAuthn error response, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The error response. */
public final class FallbackResponse {
    /** Its parcels are not read by any code here. */
    public static final Parcelable.Creator<FallbackResponse> CREATOR = FidoCreator.of(-1);


    /**
     * Unlike Play services, this holds no error code or message.
     */
    public FallbackResponse() {
    }
}
