// Stand-in for Pushwoosh's obfuscated request manager, under the name the code uses.
package com.pushwoosh.internal.network;

import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

/**
 * Stand-in for Pushwoosh's obfuscated request manager com.pushwoosh.internal.network.c_2, with the
 * members that the merged TaskRunner (kind 0) and com.pushwoosh.y.e_2 call. No push service
 * answers here: a request counts as sent and its Result carries no data.
 */
public class c_2 {
    /** Sends the request now, on the calling thread. */
    public Result a(PushRequest request, String tag) {
        // Request and tag are unused; no Result from here carries an exception.
        return Result.fromData(null);
    }

    /** Sends the request and hands its Result to the callback on the main thread. */
    public void a(PushRequest request, String tag, Callback callback) {
        Result result = a(request, tag);
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.process(result));
    }
}
