// Stand-in for Google auth's GoogleAuthException, under the name the code uses.
package app.auth;

/** The auth service answered with an error. */
public class AuthServiceException extends Exception {
    public AuthServiceException(String message) {
        super(message);
    }
}
