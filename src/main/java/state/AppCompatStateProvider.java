/*
 * Gives the registry a Bundle with one value, the activity's locationShareMode, read each time
 * state is saved, so the latest mode is the one restored.
 */
package state;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import app.main.MainActivity;

/**
 * Saves the activity's part of the instance state under "androidx:appcompat": the share mode that
 * waits for a location fix, which MainActivity takes back when it is made again.
 */
public final class AppCompatStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final MainActivity activity;

    public AppCompatStateProvider(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putInt("locationShareMode", activity.locationShareMode);
        return state;
    }
}
