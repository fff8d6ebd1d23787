// Stand-in for androidx.lifecycle.ProcessLifecycleOwner.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The lifecycle of the whole app: started while any activity is started, resumed while any is
 * resumed. Pause and stop are sent a little after the last activity goes, so that a rotation or a
 * switch between two activities does not look like the app leaving the foreground. Its counters
 * and flags are public because the app's merged runnable (TaskRunnable kind 1) reads them.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    /** How long the app may have no resumed activity before it counts as paused. */
    static final long TIMEOUT_MS = 700;

    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();

    public int mStartedCounter;
    public int mResumedCounter;
    public boolean mPauseSent = true;
    public boolean mStopSent = true;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private Application application;
    private Handler handler;
    private final Runnable delayedPause = new Runnable() {
        @Override
        public void run() {
            if (mResumedCounter == 0) {
                mPauseSent = true;
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            dispatchStopIfNeeded();
        }
    };

    private ProcessLifecycleOwner() {
    }

    public static LifecycleOwner get() {
        // Every Application is a new process to the app (a Robolectric run makes one per test):
        // the observers, counters and flags of an earlier one do not carry over. An observer
        // added before ProcessLifecycleInitializer runs gets its ON_CREATE from attach.
        Application current = ActivityThread.currentApplication();
        if (instance.application != current) {
            instance.application = current;
            instance.mRegistry.reset();
            instance.mStartedCounter = 0;
            instance.mResumedCounter = 0;
            instance.mPauseSent = true;
            instance.mStopSent = true;
        }
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    /** Called once per process by ProcessLifecycleInitializer; until then no event is sent. */
    static void init(Context context) {
        ((ProcessLifecycleOwner) get()).attach(context);
    }

    private void attach(Context context) {
        handler = new Handler(Looper.getMainLooper());
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCounter++;
                if (mStartedCounter == 1 && mStopSent) {
                    mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    mStopSent = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mResumedCounter++;
                if (mResumedCounter == 1) {
                    if (mPauseSent) {
                        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                        mPauseSent = false;
                    } else {
                        handler.removeCallbacks(delayedPause);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mResumedCounter--;
                if (mResumedCounter == 0) {
                    handler.postDelayed(delayedPause, TIMEOUT_MS);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCounter--;
                dispatchStopIfNeeded();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Stop only follows a sent pause, so a quick stop-start never reports the app as stopped. */
    private void dispatchStopIfNeeded() {
        if (mStartedCounter == 0 && mPauseSent) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            mStopSent = true;
        }
    }
}
