/*
 * Runs a given Runnable on an AsyncTask background thread and logs any Throwable it throws, so a
 * failing task does not propagate; the task's result is always null.
 */
package com.pushwoosh.y;

import android.os.AsyncTask;

import com.pushwoosh.internal.utils.PWLog;

public final class c_2 extends AsyncTask<Void, Void, Void> {
    public final Runnable a;

    public c_2(Runnable runnable) {
        this.a = runnable;
    }

    @Override
    public final Void doInBackground(Void... params) {
        try {
            this.a.run();
        } catch (Throwable e) {
            PWLog.error("NetworkModule task failed", e);
        }

        return null;
    }
}
