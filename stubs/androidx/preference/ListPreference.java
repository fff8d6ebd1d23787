// Stand-in for androidx.preference.ListPreference.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

/** A choice among entries, stored as the matching entry value string; a tap opens the choices. */
public class ListPreference extends Preference {
    private CharSequence[] entries;
    private CharSequence[] entryValues;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = textArray(context, attrs, "entries");
        entryValues = textArray(context, attrs, "entryValues");
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
        notifyChanged();
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
        notifyChanged();
    }

    /** The entry shown for the stored value, or null when the value is not among the choices. */
    public CharSequence getEntry() {
        int index = valueIndex();
        return index >= 0 && entries != null && index < entries.length ? entries[index] : null;
    }

    private int valueIndex() {
        String value = getPersistedString(defaultValue);
        if (value != null && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                if (value.contentEquals(entryValues[i])) return i;
            }
        }
        return -1;
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, valueIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        persistString(entryValues[which].toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static CharSequence[] textArray(Context context, AttributeSet attrs, String name) {
        int id = resource(attrs, name);
        return id != 0 ? context.getResources().getTextArray(id) : null;
    }
}
