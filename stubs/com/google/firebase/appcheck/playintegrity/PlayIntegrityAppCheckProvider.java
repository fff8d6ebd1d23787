// Stand-in for Firebase App Check: com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProvider.
package com.google.firebase.appcheck.playintegrity;

import auth.AuthResult;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appcheck.AppCheckProvider;

/** Play Integrity cannot attest the app here, so the token result carries no token. */
public class PlayIntegrityAppCheckProvider implements AppCheckProvider {
    @Override
    public Task<AuthResult> getToken() {
        // Completes at once with no token, unlike Play Integrity attestation.
        return Tasks.forResult(new AuthResult(null));
    }
}
