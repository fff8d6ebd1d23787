// Stand-in for Google Play services FIDO: the WebAuthn public key credential, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The public key credential. */
public final class Credential {
    /** Read by the app's merged creator, kind 19. */
    public static final Parcelable.Creator<Credential> CREATOR = FidoCreator.of(19);

    public final String id;
    public final String type;
    public final byte[] rawId;
    public final PrimaryResponse attestationResponse;
    public final SecondaryResponse assertionResponse;
    public final FallbackResponse errorResponse;
    public final ResultExtras clientExtensionResults;
    public final String authenticatorAttachment;

    public Credential(String id, String type, byte[] rawId, PrimaryResponse attestationResponse, SecondaryResponse assertionResponse, FallbackResponse errorResponse, ResultExtras clientExtensionResults, String authenticatorAttachment) {
        this.id = id;
        this.type = type;
        this.rawId = rawId;
        this.attestationResponse = attestationResponse;
        this.assertionResponse = assertionResponse;
        this.errorResponse = errorResponse;
        this.clientExtensionResults = clientExtensionResults;
        this.authenticatorAttachment = authenticatorAttachment;
    }
}
