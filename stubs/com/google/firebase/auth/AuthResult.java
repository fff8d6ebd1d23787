// Stand-in for Firebase Authentication: com.google.firebase.auth.AuthResult.
package com.google.firebase.auth;

/** The result of a sign-in or sign-up: the user now signed in. */
public interface AuthResult {
    FirebaseUser getUser();
}
