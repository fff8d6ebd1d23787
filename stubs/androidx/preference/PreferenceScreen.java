// Stand-in for androidx.preference.PreferenceScreen.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/** The root of a settings page; a nested screen shows as one row of its parent. */
public class PreferenceScreen extends PreferenceGroup {
    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
