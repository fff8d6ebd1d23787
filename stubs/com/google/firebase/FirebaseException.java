// Stand-in for Firebase common: com.google.firebase.FirebaseException.
package com.google.firebase;

/** Base of the errors that Firebase tasks fail with. */
public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
