// Stand-in for Firebase Authentication: com.google.firebase.auth.AuthCredential.
package com.google.firebase.auth;

/** An email and password pair, as EmailAuthProvider makes it for reauthentication. */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
