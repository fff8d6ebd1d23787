// Stand-in for Google Play services' sign-in API descriptor (Auth.GOOGLE_SIGN_IN_API), under the name the code uses.
package app.authapi;

/** Names the Google sign-in API to a client; it carries nothing here. */
public final class AuthApi {
    public static final AuthApi signInApi = new AuthApi();

    private AuthApi() {
    }
}
