// Stand-in for Firebase Authentication: com.google.firebase.auth.EmailAuthProvider.
package com.google.firebase.auth;

/** Makes email-and-password credentials. */
public class EmailAuthProvider {
    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
