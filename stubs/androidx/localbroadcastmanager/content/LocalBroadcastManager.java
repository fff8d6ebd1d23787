// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Broadcasts that stay inside the process. A receiver hears an intent when its filter matches the
 * intent's action, type, scheme, data and categories; delivery happens on the main looper, or at
 * once on the calling thread when executePendingBroadcasts is called. Nothing leaves the process,
 * so system broadcasts never arrive here.
 */
public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler;
    /** Registrations in the order they were made; a receiver may be registered more than once. */
    private final ArrayList<Registration> registrations = new ArrayList<>();
    /** Intents matched at send time with the receivers they go to, waiting for delivery. */
    private final ArrayList<Pending> pending = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        /** Cleared on unregister, so a delivery already queued skips it. */
        boolean live = true;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private static final class Pending {
        final Intent intent;
        final ArrayList<Registration> targets;

        Pending(Intent intent, ArrayList<Registration> targets) {
            this.intent = intent;
            this.targets = targets;
        }
    }

    private LocalBroadcastManager(Context context) {
        appContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** The one manager of the process; the first caller's context stands for the application. */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                Context app = context.getApplicationContext();
                instance = new LocalBroadcastManager(app != null ? app : context);
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /** Removes every registration of the receiver, whatever its filter. */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration registration = registrations.get(i);
                if (registration.receiver == receiver) {
                    registration.live = false;
                    registrations.remove(i);
                }
            }
        }
    }

    /**
     * Queues the intent for every receiver whose filter matches it now, and schedules the
     * delivery on the main looper. Returns whether any receiver matched.
     */
    public boolean sendBroadcast(Intent intent) {
        ArrayList<Registration> targets = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(registration);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        synchronized (pending) {
            pending.add(new Pending(intent, targets));
        }
        mainHandler.post(this::executePendingBroadcasts);
        return true;
    }

    /** Delivers every queued broadcast now, on the calling thread, in the order they were sent. */
    public void executePendingBroadcasts() {
        while (true) {
            Pending next;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return;
                }
                next = pending.remove(0);
            }
            for (Registration registration : next.targets) {
                if (registration.live) {
                    registration.receiver.onReceive(appContext, next.intent);
                }
            }
        }
    }
}
