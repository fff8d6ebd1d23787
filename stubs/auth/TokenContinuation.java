// Stand-in for Firebase App Check's getToken continuation, under the name the code uses.
package auth;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.FirebaseAppCheck;

/**
 * Runs once the stored token has been read: asks the installed provider for a token, or answers a
 * result without a token when no provider is installed.
 */
public final class TokenContinuation implements Continuation<Void, Task<AuthResult>> {
    private final FirebaseAppCheck appCheck;

    /** The kind is always 0 in the callers; it selects nothing here. */
    public TokenContinuation(FirebaseAppCheck appCheck, int kind) {
        this.appCheck = appCheck;
    }

    @Override
    public Task<AuthResult> then(Task<Void> task) {
        AppCheckProvider provider = appCheck.appCheckProvider;
        return provider == null ? Tasks.forResult(new AuthResult(null)) : provider.getToken();
    }
}
