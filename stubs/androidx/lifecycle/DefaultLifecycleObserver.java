// Stand-in for androidx.lifecycle.DefaultLifecycleObserver.
package androidx.lifecycle;

/**
 * An observer with one callback per lifecycle event; each does nothing unless overridden, so an
 * observer only writes the ones it cares about.
 */
public interface DefaultLifecycleObserver extends LifecycleObserver {
    default void onCreate(LifecycleOwner owner) {
    }

    default void onStart(LifecycleOwner owner) {
    }

    default void onResume(LifecycleOwner owner) {
    }

    default void onPause(LifecycleOwner owner) {
    }

    default void onStop(LifecycleOwner owner) {
    }

    default void onDestroy(LifecycleOwner owner) {
    }
}
