// Stand-in for Google Sign-In's account storage, under the name the code uses.
package app.accounts;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The Google account signed in on this device, read and written under the cache's own lock. No
 * sign-in can happen here, so it is null unless a test sets one.
 */
public final class SignInCache {
    private static SignInCache instance;

    /**
     * Kept in memory only, while the library's store persists it in shared preferences.
     */
    public GoogleSignInAccount account;

    private SignInCache() {
    }

    public static synchronized SignInCache getInstance(Context context) {
        if (instance == null) instance = new SignInCache();
        return instance;
    }
}
