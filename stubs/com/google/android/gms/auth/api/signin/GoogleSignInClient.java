// Stand-in for Google Sign-In: com.google.android.gms.auth.api.signin.GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import app.accounts.SignInCache;
import app.apiclient.ClientFactory;
import app.authapi.AuthApi;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The Google sign-in client of an activity. Google Play services are not on this device, so the
 * client reports that no sign-in implementation exists; the account it works with is the one in
 * app.accounts.SignInCache.
 */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    /** Throws NullPointerException without an activity, as the real client refuses one. */
    public GoogleSignInClient(Activity activity, AuthApi api, GoogleSignInOptions options, ClientFactory exceptionMapper) {
        this.context = activity.getApplicationContext();
        this.options = options;
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * Which sign-in implementation the device has: 1 means none (no Google Play services), which
     * makes the caller build the no-implementation sign-in intent.
     */
    public int implementationType() {
        return 1;
    }

    public GoogleSignInOptions getApiOptions() {
        return options;
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        SignInCache cache = SignInCache.getInstance(context);
        synchronized (cache) {
            cache.account = null;
        }
        return Tasks.forResult(null);
    }
}
