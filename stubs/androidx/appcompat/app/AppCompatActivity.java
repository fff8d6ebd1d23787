// Stand-in for androidx.appcompat.app.AppCompatActivity, with the FragmentActivity and
// ComponentActivity members the app calls.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;

/**
 * A platform activity: its fragments run in the platform FragmentManager (wrapped as the support
 * one) and its action bar is the platform one made from the support toolbar. The theme must have
 * no window action bar, as with AppCompat.
 */
public class AppCompatActivity extends Activity {
    /** Request codes of registered result contracts count down from here, clear of the app's own. */
    private static final int FIRST_RESULT_CODE = 0xFFFF;

    private final SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
    private final ArrayList<OnContextAvailableListener> contextListeners = new ArrayList<>();
    private final SparseArray<Registration<?>> registrations = new SparseArray<>();
    private FragmentManager fragmentManager;
    private ActionBar actionBar;

    public final SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    /** Listeners added before onCreate are told at the start of onCreate. */
    public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
        // A listener added after onCreate is only stored here, whereas androidx calls it at once
        // when the context is already available.
        contextListeners.add(listener);
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(final ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        // Codes run 0xFFFF, 0xFFFE and on in registration order, and registering at any time is
        // accepted. ComponentActivity instead picks random codes from 0x10000 up and throws when a
        // lifecycle owner registers once it is started.
        final int requestCode = FIRST_RESULT_CODE - registrations.size();
        registrations.put(requestCode, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(AppCompatActivity.this, input), requestCode);
            }
        };
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(getFragmentManager());
        }
        return fragmentManager;
    }

    /** Back takes the page on top off the back stack first, as the fragment manager's back callback does. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().isStateSaved() || !getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        actionBar = toolbar == null ? null : new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() {
        return actionBar;
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (OnContextAvailableListener listener : new ArrayList<>(contextListeners)) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateRegistry.performSave(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration != null) {
            registration.deliver(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final class Registration<O> {
        final ActivityResultContract<?, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
