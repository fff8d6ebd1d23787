// Stand-in for a merged class of Firebase Messaging's package under its obfuscated name: its kind 2 is datatransport's
// persist step; kinds 11 and 14 are the app's task listeners (leaderboard token, verification mail), which name the
// app's classes (app.core), so this file builds together with them.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import event.EventData;
import event.EventPayload;
import scheduler.EventUploader;
import store.EventStore;

/**
 * Kind 2 stores a decorated event inside the store's critical section. Kind 11 follows the
 * attestation token that LeaderboardManager.refreshAuthToken asked for: the user token is asked
 * for with it (without one when there is none). Kind 14 follows the verification mail of
 * ProfileManager's account: the user is told where it went, or the error is handled.
 */
public final class o_2 implements EventStore.CriticalSection, OnCompleteListener {
    private final int kind;
    private final Object owner;
    private final Object first;
    private final Object second;

    public o_2(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object execute() {
        ((EventStore) ((EventUploader) owner).guard).persist((EventData) first, (EventPayload) second);
        return null;
    }

    @Override
    public void onComplete(Task task) {
        if (kind == 11) {
            String token = task.isSuccessful() ? ((auth.AuthResult) task.getResult()).token : null;
            ((app.core.LeaderboardManager) owner).requestUserToken((String) first, token, (app.core.ResultCallback) second);
            return;
        }
        app.core.ProfileManager manager = (app.core.ProfileManager) owner;
        app.core.ResultCallback callback = (app.core.ResultCallback) second;
        if (task.isSuccessful()) {
            app.core.AppManager.showWarning(0, "Verification Email Sent", "Follow the link sent to "
                    + ((com.google.firebase.auth.FirebaseUser) first).getEmail() + " to complete account setup.");
            if (callback != null) callback.onResult(null, null);
        } else {
            manager.handleError(task.getException(), callback);
        }
    }
}
