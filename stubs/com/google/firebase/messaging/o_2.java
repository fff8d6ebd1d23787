// Stand-in for a merged class of Firebase Messaging's package under its obfuscated name: its kind 2 is datatransport's
// persist step; kinds 11 and 14 are the app's task listeners (leaderboard token, verification mail).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import event.EventData;
import event.EventPayload;
import scheduler.EventUploader;
import store.EventStore;

/**
 * Kind 2 stores a decorated event inside the store's critical section. Kinds 11 and 14 are the
 * app's own listeners, which need the app's classes: they come with the join of the app, and until
 * then they fail loudly instead of doing nothing.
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
        throw new UnsupportedOperationException("o_2 kind " + kind + " is the app's listener, which is not joined yet");
    }
}
