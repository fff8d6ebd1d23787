// Stand-in for Google Play services FIDO: the WebAuthn credential descriptor, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;
import java.util.ArrayList;

/** The credential descriptor. */
public final class CredentialDescriptor {
    /** Read by the app's merged creator, kind 20. */
    public static final Parcelable.Creator<CredentialDescriptor> CREATOR = FidoCreator.of(20);

    public final String type;
    public final byte[] id;
    public final ArrayList transports;

    public CredentialDescriptor(String type, byte[] id, ArrayList transports) {
        this.type = type;
        this.id = id;
        this.transports = transports;
    }
}
