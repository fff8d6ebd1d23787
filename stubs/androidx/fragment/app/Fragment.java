// Stand-in for androidx.fragment.app.Fragment (the code also names it c0_2).
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A platform fragment, so the platform FragmentManager of the activity runs it. It adds a Lifecycle
 * (fragment results wait for their listener's fragment to be started) and the manager of the
 * activity as the androidx FragmentManager.
 */
public class Fragment extends android.app.Fragment implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The app's fragments all sit in an AppCompatActivity, never inside another fragment. */
    public final FragmentManager getParentFragmentManager() {
        Activity activity = getActivity();
        // Any other host throws here, unlike androidx, which returns the manager that added the
        // fragment, a parent fragment's child manager included.
        if (!(activity instanceof AppCompatActivity)) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return ((AppCompatActivity) activity).getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
