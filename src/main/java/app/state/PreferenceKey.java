/*
 * Captures a preference's class name, layout resource and widget layout resource as one value, so
 * two preferences with the same three values compare equal and hash alike.
 */
package app.state;

import android.text.TextUtils;

import androidx.preference.Preference;

public final class PreferenceKey {
    public final String className;
    public final int secondary;
    public final int primary;

    public PreferenceKey(Preference preference) {
        this.className = preference.getClass().getName();
        this.primary = preference.getLayoutResource();
        this.secondary = preference.getWidgetLayoutResource();
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (obj instanceof PreferenceKey) {
            PreferenceKey preferenceKey = (PreferenceKey) obj;
            if (this.primary == preferenceKey.primary && this.secondary == preferenceKey.secondary && TextUtils.equals(this.className, preferenceKey.className)) {
                z = true;
            } else {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // With primary 1 and secondary 2 this gives ((527 + 1) * 31 + 2) * 31 = 507470, plus the
        // class name's hash.
        return this.className.hashCode() + ((((527 + this.primary) * 31) + this.secondary) * 31);
    }
}
