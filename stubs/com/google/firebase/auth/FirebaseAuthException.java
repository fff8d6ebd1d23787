// Stand-in for Firebase Authentication: com.google.firebase.auth.FirebaseAuthException.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** An authentication failure with an error code such as "ERROR_WRONG_PASSWORD". */
public class FirebaseAuthException extends FirebaseException {
    /**
     * Firebase exposes this through getErrorCode(); this stub has no getter.
     */
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
