// Stand-in for Google Play services FIDO: the WebAuthn client extension results, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The client extension results. */
public final class ResultExtras {
    /** Its parcels are not read by any code here. */
    public static final Parcelable.Creator<ResultExtras> CREATOR = FidoCreator.of(-1);


    /**
     * Unlike Play services, this holds no extension outputs.
     */
    public ResultExtras() {
    }
}
