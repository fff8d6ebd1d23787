// Stand-in for Google Sign-In: com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

/** A signed-in Google account. */
public class GoogleSignInAccount {
    private final String email;

    /**
     * No Google sign-in can happen here, so no account exists unless a test makes one and puts it
     * in app.accounts.SignInCache.
     */
    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
