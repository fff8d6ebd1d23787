// Stand-in for androidx.preference.PreferenceGroupAdapter, under the name that the code uses.
package prefs;

import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the rows of a preference screen: each preference in order, with the children of a
 * category following its header. A nested screen is one row.
 */
public class PreferenceListAdapter extends RecyclerView.Adapter<PreferenceListAdapter.Row> {
    private final PreferenceGroup root;
    private final ArrayList<Preference> shown = new ArrayList<>();

    public PreferenceListAdapter(PreferenceGroup root) {
        this.root = root;
        updatePreferences();
    }

    /** Collects the shown preferences again, after one was added or removed. */
    public void updatePreferences() {
        shown.clear();
        collect(root);
        notifyDataSetChanged();
    }

    private void collect(PreferenceGroup group) {
        for (int i = 0; ; i++) {
            Preference child = childAt(group, i);
            if (child == null) return;
            shown.add(child);
            if (child instanceof PreferenceCategory) collect((PreferenceGroup) child);
        }
    }

    private static Preference childAt(PreferenceGroup group, int index) {
        return index < group.getPreferenceCount() ? group.getPreference(index) : null;
    }

    /** Shows a changed title, summary or value. */
    public void onPreferenceChange(Preference preference) {
        int index = shown.indexOf(preference);
        if (index >= 0) notifyItemRangeChanged(index, 1, null);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /** Each row is made by its own preference, so the position is the view type. */
    @Override
    public int getItemViewType(int position) {
        // Here each row gets its own view type, so no row view is recycled for another. androidx's
        // adapter shares view types between preferences with the same layouts.
        return position;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(shown.get(viewType).onCreateRow(parent));
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        shown.get(position).onBindRow(holder.itemView);
    }

    public static class Row extends RecyclerView.ViewHolder {
        public Row(android.view.View itemView) {
            super(itemView);
        }
    }
}
