// Stand-in for androidx.preference.PreferenceFragmentCompat.
package androidx.preference;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a preference screen read from XML as a list of rows. onCreate makes the manager and asks
 * the subclass for its preferences; onCreateView makes the list.
 */
public abstract class PreferenceFragmentCompat extends Fragment {
    private static final String ARG_PREFERENCE_ROOT = "androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT";

    private PreferenceManager preferenceManager;
    private RecyclerView list;
    private Drawable divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity());
        preferenceManager.fragment = this;
        Bundle args = getArguments();
        onCreatePreferences(savedInstanceState, args == null ? null : args.getString(ARG_PREFERENCE_ROOT));
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /**
     * Shows the preferences of the XML resource; with a rootKey, the PreferenceScreen of that key
     * (the root itself when it carries the key) is shown instead of the root.
     */
    public void setPreferencesFromResource(int resId, String rootKey) {
        PreferenceScreen root = preferenceManager.inflate(resId);
        if (rootKey != null) {
            Preference found = root.findPreference(rootKey);
            if (!(found instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
            root = (PreferenceScreen) found;
        }
        preferenceManager.setPreferenceScreen(root);
        if (list != null) list.setAdapter(preferenceManager.adapter);
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceManager.getPreferenceScreen();
    }

    public <T extends Preference> T findPreference(CharSequence key) {
        PreferenceScreen screen = getPreferenceScreen();
        return screen == null ? null : screen.<T>findPreference(key);
    }

    /** Called after a preference has handled its own tap; returns whether the tap was used. */
    public boolean onPreferenceTreeClick(Preference preference) {
        // Always false here; the library's version opens the fragment that the preference names
        // and then returns true.
        return false;
    }

    public RecyclerView getListView() {
        return list;
    }

    /** Draws the drawable under every row. */
    public void setDivider(Drawable divider) {
        this.divider = divider;
        if (list != null) list.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent) {
                if (divider == null) return;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View row = parent.getChildAt(i);
                    int height = Math.max(1, divider.getIntrinsicHeight());
                    // A divider goes under every row here. The library's decoration skips a row
                    // when that row, or the row after it, does not allow a divider there.
                    divider.setBounds(row.getLeft(), row.getBottom(), row.getRight(), row.getBottom() + height);
                    divider.draw(canvas);
                }
            }
        });
        if (preferenceManager.adapter != null) list.setAdapter(preferenceManager.adapter);
        return list;
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }
}
