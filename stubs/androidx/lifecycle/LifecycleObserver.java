// Stand-in for androidx.lifecycle.LifecycleObserver.
package androidx.lifecycle;

/** Marks a class that a Lifecycle can tell about its state changes. */
public interface LifecycleObserver {
}
