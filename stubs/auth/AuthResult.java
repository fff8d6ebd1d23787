// Stand-in for Firebase App Check's token result (AppCheckTokenResult), under the name the code uses.
package auth;

/** An App Check token; token is null when no attestation could be had. */
public final class AuthResult {
    public final String token;

    public AuthResult(String token) {
        this.token = token;
    }
}
