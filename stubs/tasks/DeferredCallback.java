// Stand-in for the lambda that media3's NetworkTypeObserver runs on its executor after a connectivity broadcast (a merged class, kind 8 in the code), under the name the code uses.
package tasks;

import android.content.BroadcastReceiver;
import android.content.Context;

/** The stand-in observer keeps no network type, so there is nothing to bring up to date. */
public final class DeferredCallback implements Runnable {
    public final int kind;
    public final Context context;
    public final BroadcastReceiver receiver;

    public DeferredCallback(int kind, Context context, BroadcastReceiver receiver) {
        this.kind = kind;
        this.context = context;
        this.receiver = receiver;
    }

    /**
     * Ignores the context, which media3's task reads to find the new network type.
     */
    @Override
    public void run() {
    }
}
