// Stand-in for Google Play services FIDO: the WebAuthn credential parameters (type and algorithm), under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The credential parameters (type and algorithm). */
public final class CredentialParameters {
    /** Read by the app's merged creator, kind 21. */
    public static final Parcelable.Creator<CredentialParameters> CREATOR = FidoCreator.of(21);

    public final String type;
    public final Integer algorithm;

    public CredentialParameters(String type, Integer algorithm) {
        this.type = type;
        this.algorithm = algorithm;
    }
}
