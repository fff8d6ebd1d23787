/*
 * Sends a PushRequest with a tag through a weakly held network manager on an AsyncTask background
 * thread, then hands the Result to a callback on the main thread. Holding the manager weakly means
 * a pending task does not keep it reachable. If the manager has been collected, the result is null
 * and the callback is skipped. The callback is also skipped when it is null, and exceptions it
 * throws are logged rather than rethrown.
 */
package com.pushwoosh.y;

import android.os.AsyncTask;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.PushRequest;
import com.pushwoosh.internal.utils.PWLog;

import java.lang.ref.WeakReference;

public final class e_2 extends AsyncTask<Void, Void, Result> {
    public final PushRequest b;
    public final WeakReference<com.pushwoosh.internal.network.c_2> a;
    public final String c;
    public final Callback d;

    public e_2(com.pushwoosh.internal.network.c_2 manager, PushRequest request, String tag, Callback callback) {
        this.a = new WeakReference<>(manager);
        this.b = request;
        this.c = tag;
        this.d = callback;
    }

    @Override
    public final Result doInBackground(Void... params) {
        return this.a.get() != null ? this.a.get().a(this.b, this.c) : null;
    }

    @Override
    public final void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (result != null && d != null) {
            try {
                d.process(result);
            } catch (Exception e) {
                PWLog.error("RequestManager", "Error while processing request callback: " + e.getMessage());
            }
        }
    }

}
