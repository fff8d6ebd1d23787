// Stand-in for Firebase Cloud Messaging's bind request to its service, under the obfuscated name the code uses.
package com.google.firebase.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

/** An intent handed to the messaging service; the task completes when the service is done with it. */
public final class k0 {
    public final Intent a;
    public final TaskCompletionSource<Void> b = new TaskCompletionSource<>();

    public k0(Intent intent) {
        this.a = intent;
    }
}
