// Stand-in for androidx.fragment.app.FragmentManager (the code also names it d1_2).
package androidx.fragment.app;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands every transaction and pop on to the activity's platform FragmentManager. It also keeps the
 * back stack as records (mBackStack, which the app reads for the entries' names) and the fragment
 * results, which the platform manager does not have.
 */
public class FragmentManager {
    final android.app.FragmentManager platform;
    /** The committed records now on the back stack, oldest first. */
    public final ArrayList<BackStackRecord> mBackStack = new ArrayList<>();
    /** Records by the id the platform gave their commit; a freed id is reused, so put overwrites. */
    final SparseArray<BackStackRecord> records = new SparseArray<>();
    private final Map<String, Bundle> results = new HashMap<>();
    private final Map<String, ResultListener> resultListeners = new HashMap<>();

    /** One per activity: AppCompatActivity makes it for its platform manager. */
    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
        platform.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                mBackStack.clear();
                for (int i = 0; i < FragmentManager.this.platform.getBackStackEntryCount(); i++) {
                    BackStackRecord record = records.get(FragmentManager.this.platform.getBackStackEntryAt(i).getId());
                    if (record != null) {
                        mBackStack.add(record);
                    }
                }
            }
        });
    }

    /** Told after each change of the back stack, once mBackStack has followed it. */
    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        platform.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                listener.onBackStackChanged();
            }
        });
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) platform.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) platform.findFragmentByTag(tag);
    }

    /** The fragments now added, in the order they were added. */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : platform.getFragments()) {
            if (fragment instanceof Fragment) {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }

    public void popBackStack() {
        platform.popBackStack();
    }

    /**
     * Queues a pop. The app only passes allowStateLoss false, which is how the platform's
     * popBackStack behaves: it refuses to run after the state is saved.
     */
    public void enqueueAction(c1_2 action, boolean allowStateLoss) {
        if (action.id >= 0) {
            platform.popBackStack(action.id, action.flags);
        } else {
            platform.popBackStack(action.name, action.flags);
        }
    }

    /**
     * Delivers the result at once when a listener for the key is started; otherwise keeps it (the
     * latest one per key) until a listener for the key starts.
     */
    public final void setFragmentResult(String requestKey, Bundle result) {
        ResultListener listener = resultListeners.get(requestKey);
        if (listener != null && listener.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            listener.listener.onFragmentResult(requestKey, result);
        } else {
            results.put(requestKey, result);
        }
    }

    /** One listener per key; it is dropped when its owner is destroyed. */
    public final void setFragmentResultListener(String requestKey, LifecycleOwner owner, FragmentResultListener listener) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        ResultListener entry = new ResultListener(requestKey, lifecycle, listener);
        ResultListener previous = resultListeners.put(requestKey, entry);
        if (previous != null) {
            previous.lifecycle.removeObserver(previous);
        }
        lifecycle.addObserver(entry);
    }

    private final class ResultListener implements DefaultLifecycleObserver {
        final String requestKey;
        final Lifecycle lifecycle;
        final FragmentResultListener listener;

        ResultListener(String requestKey, Lifecycle lifecycle, FragmentResultListener listener) {
            this.requestKey = requestKey;
            this.lifecycle = lifecycle;
            this.listener = listener;
        }

        @Override
        public void onStart(LifecycleOwner owner) {
            if (results.containsKey(requestKey)) {
                listener.onFragmentResult(requestKey, results.remove(requestKey));
            }
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            lifecycle.removeObserver(this);
            if (resultListeners.get(requestKey) == this) {
                resultListeners.remove(requestKey);
            }
        }
    }
}
