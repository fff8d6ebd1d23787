// Stand-in for Firebase App Check: com.google.firebase.appcheck.FirebaseAppCheck (the default implementation).
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import provider.Provider;

/**
 * App Check for the Firebase app. Nothing is stored between launches here, so the task that reads
 * the stored token is complete from the start; callers chain their token request on it with
 * auth.TokenContinuation on the executor.
 */
public class FirebaseAppCheck {
    public final FirebaseApp firebaseApp;
    /** Installed by the app at start; null until then. */
    public AppCheckProvider appCheckProvider;
    public final Task<Void> tokenTask = Tasks.forResult(null);
    public final Executor executor;

    public FirebaseAppCheck(FirebaseApp firebaseApp) {
        this.firebaseApp = firebaseApp;
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "Firebase Lite");
            t.setDaemon(true);
            return t;
        });
    }

    /** The form the component factory builds: the lightweight executor is the one tasks run on. */
    public FirebaseAppCheck(FirebaseApp firebaseApp, Provider<?> heartBeat, Executor uiExecutor, Executor liteExecutor,
            Executor backgroundExecutor, ScheduledExecutorService scheduledExecutor) {
        // The heartbeat provider and the other executors are ignored here, unlike Firebase's
        // default App Check, which uses them.
        this.firebaseApp = firebaseApp;
        this.executor = liteExecutor;
    }
}
