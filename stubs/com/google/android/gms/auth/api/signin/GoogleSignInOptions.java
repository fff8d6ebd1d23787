// Stand-in for Google Sign-In: com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Map;

/** What a Google sign-in asks for: here only the scopes are kept, the rest has no use offline. */
public class GoogleSignInOptions {
    /** The email scope that the sign-in options request by default. */
    public static final Scope l = new Scope(1, "email");
    /** The Play Games lite scope, dropped when the full games scope is requested too. */
    public static final Scope n = new Scope(1, "https://www.googleapis.com/auth/games_lite");
    /** The full Play Games scope. */
    public static final Scope o = new Scope(1, "https://www.googleapis.com/auth/games");

    private final ArrayList<Scope> scopes;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain,
            Map<?, ?> extensions, String logSessionId) {
        this.scopes = new ArrayList<>(scopes);
    }

    public ArrayList<Scope> getScopes() {
        return new ArrayList<>(scopes);
    }
}
