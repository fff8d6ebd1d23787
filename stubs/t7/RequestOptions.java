// Stand-in for Google Play services FIDO: the WebAuthn credential request options, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;
import java.util.ArrayList;

/** The credential request options. */
public final class RequestOptions {
    /** Read by the app's merged creator, kind 22. */
    public static final Parcelable.Creator<RequestOptions> CREATOR = FidoCreator.of(22);

    public final byte[] challenge;
    public final Double timeoutSeconds;
    public final String rpId;
    public final ArrayList allowList;
    public final Integer requestId;
    public final StringPair tokenBinding;
    public final String userVerification;
    public final ExtensionInfo extensions;
    public final Long longRequestId;

    public RequestOptions(byte[] challenge, Double timeoutSeconds, String rpId, ArrayList allowList, Integer requestId, StringPair tokenBinding, String userVerification, ExtensionInfo extensions, Long longRequestId) {
        this.challenge = challenge;
        this.timeoutSeconds = timeoutSeconds;
        this.rpId = rpId;
        this.allowList = allowList;
        this.requestId = requestId;
        this.tokenBinding = tokenBinding;
        this.userVerification = userVerification;
        this.extensions = extensions;
        this.longRequestId = longRequestId;
    }
}
