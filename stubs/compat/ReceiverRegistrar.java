// Stand-in for ContextCompat.registerReceiver (three-argument form), under the name the code uses.
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Registers a receiver for broadcasts from other apps' system services. */
public final class ReceiverRegistrar {
    private ReceiverRegistrar() {
    }

    /** Exported, since the broadcasts come from Play services. */
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // This overload needs API 26; ContextCompat also serves older versions.
        return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
