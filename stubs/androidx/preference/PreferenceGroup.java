// Stand-in for androidx.preference.PreferenceGroup.
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;

/** A preference that holds others, in XML order. */
public class PreferenceGroup extends Preference {
    final ArrayList<Preference> children = new ArrayList<>();
    /** Ids handed out to removed children, kept so that a re-added child gets its old id. */
    public final HashMap<String, Long> idRecycleCache = new HashMap<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPreferenceCount() {
        return children.size();
    }

    public Preference getPreference(int index) {
        return children.get(index);
    }

    void addPreference(Preference preference) {
        children.add(preference);
        preference.parent = this;
    }

    public boolean removePreference(Preference preference) {
        boolean removed = children.remove(preference);
        if (removed) {
            preference.parent = null;
            if (preferenceManager != null && preferenceManager.adapter != null) {
                preferenceManager.adapter.updatePreferences();
            }
        }
        return removed;
    }

    /** Finds the preference with the key in this group or below it, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        // A null key is not rejected here, whereas the library throws on one. Instead it matches
        // the first preference without a key, this group included.
        if (TextUtils.equals(getKey(), key)) return (T) this;
        for (Preference child : children) {
            if (TextUtils.equals(child.getKey(), key)) return (T) child;
            if (child instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) return (T) found;
            }
        }
        return null;
    }
}
