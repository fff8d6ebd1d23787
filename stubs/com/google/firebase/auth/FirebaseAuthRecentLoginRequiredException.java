// Stand-in for Firebase Authentication: com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException.
package com.google.firebase.auth;

/** A sensitive account change was asked for too long after the user last signed in. */
public class FirebaseAuthRecentLoginRequiredException extends FirebaseAuthException {
    public FirebaseAuthRecentLoginRequiredException(String errorCode, String message) {
        super(errorCode, message);
    }
}
