// Stand-in for the measurement listener on the TCF consent preferences, under the name the code uses.
package measurement;

import android.content.SharedPreferences;

/** Rereads the TCF data when the consent preferences change. */
public final class TcfPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final ScionEvents events;

    public TcfPrefListener(ScionEvents events) {
        this.events = events;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        events.refreshTcfData();
    }
}
