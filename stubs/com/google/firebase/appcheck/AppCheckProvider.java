// Stand-in for Firebase App Check: com.google.firebase.appcheck.AppCheckProvider.
package com.google.firebase.appcheck;

import auth.AuthResult;

import com.google.android.gms.tasks.Task;

/** Attests this app instance and yields an App Check token. */
public interface AppCheckProvider {
    /**
     * Firebase returns Task<AppCheckToken> instead.
     */
    Task<AuthResult> getToken();
}
