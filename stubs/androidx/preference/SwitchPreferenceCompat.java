// Stand-in for androidx.preference.SwitchPreferenceCompat (the XML's SwitchPreference and
// CheckBoxPreference rows are made as this class too).
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

/** An on/off setting stored as a boolean; a tap on the row flips it. */
public class SwitchPreferenceCompat extends Preference {
    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return getSharedPreferences().getBoolean(getKey(), Boolean.parseBoolean(defaultValue));
    }

    @Override
    protected void onClick() {
        // No change listener is asked first here. In the library, the old value is kept when the
        // OnPreferenceChangeListener returns false.
        getSharedPreferences().edit().putBoolean(getKey(), !isChecked()).apply();
        notifyChanged();
    }

    @Override
    void setDefaultIfAbsent(SharedPreferences prefs, SharedPreferences.Editor editor) {
        if (getKey() != null && defaultValue != null && !prefs.contains(getKey())) {
            editor.putBoolean(getKey(), Boolean.parseBoolean(defaultValue));
        }
    }

    @Override
    public View onCreateRow(ViewGroup parent) {
        LinearLayout row = (LinearLayout) super.onCreateRow(parent);
        Switch toggle = new Switch(getContext());
        // The row takes the taps, so the switch only shows the value.
        toggle.setClickable(false);
        toggle.setFocusable(false);
        row.addView(toggle);
        return row;
    }

    @Override
    public void onBindRow(View row) {
        super.onBindRow(row);
        ((Switch) ((ViewGroup) row).getChildAt(1)).setChecked(isChecked());
    }
}
