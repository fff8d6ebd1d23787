// Stand-in for Google Play services FIDO: the WebAuthn credential creation options, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;
import java.util.ArrayList;

/** The credential creation options. */
public final class CreationOptions {
    /** Read by the app's merged creator, kind 18. */
    public static final Parcelable.Creator<CreationOptions> CREATOR = FidoCreator.of(18);

    public final EntityInfo rp;
    public final UserInfo user;
    public final byte[] challenge;
    public final ArrayList parameters;
    public final Double timeoutSeconds;
    public final ArrayList excludeList;
    public final SelectionInfo selection;
    public final Integer requestId;
    public final StringPair tokenBinding;
    public final String attestation;
    public final ExtensionInfo extensions;

    /**
     * No argument is checked here, whereas the library's constructor rejects a null rp, user,
     * challenge or parameter list.
     */
    public CreationOptions(EntityInfo rp, UserInfo user, byte[] challenge, ArrayList parameters, Double timeoutSeconds, ArrayList excludeList, SelectionInfo selection, Integer requestId, StringPair tokenBinding, String attestation, ExtensionInfo extensions) {
        this.rp = rp;
        this.user = user;
        this.challenge = challenge;
        this.parameters = parameters;
        this.timeoutSeconds = timeoutSeconds;
        this.excludeList = excludeList;
        this.selection = selection;
        this.requestId = requestId;
        this.tokenBinding = tokenBinding;
        this.attestation = attestation;
        this.extensions = extensions;
    }
}
