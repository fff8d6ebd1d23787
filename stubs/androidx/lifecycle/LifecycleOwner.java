// Stand-in for androidx.lifecycle.LifecycleOwner.
package androidx.lifecycle;

/** Something with a lifecycle: fragments and the process (ProcessLifecycleOwner). */
public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
