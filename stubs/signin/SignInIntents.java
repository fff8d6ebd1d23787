// Stand-in for Google Sign-In's intent factory, under the name the code uses.
package signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/** Builds the intent that starts Google sign-in, carrying the requested scopes. */
public final class SignInIntents {
    public static final Logger logger = new Logger();

    private SignInIntents() {
    }

    public static Intent createSignInIntent(Context context, GoogleSignInOptions options) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) scopes.add(scope.getScopeUri());
        // Only the scope strings go with the intent, whereas the library aims it at its sign-in
        // hub activity and bundles the whole sign-in configuration.
        intent.putStringArrayListExtra("scopes", scopes);
        return intent;
    }

    /** The sign-in log. */
    public static final class Logger {
        public void debug(String message) {
            Log.d("GoogleSignInCommon", message);
        }
    }
}
