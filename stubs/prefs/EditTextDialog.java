// Stand-in for androidx.preference.EditTextPreferenceDialogFragmentCompat, under the name that the
// code uses.
package prefs;

import android.widget.EditText;

/** Only the state of its retried soft-keyboard request is named, from a deferred task. */
public class EditTextDialog {
    public EditText editText;
    /** When the keyboard was asked for, or -1 when no request is pending. */
    public long showRequestTime = -1L;
    public Runnable showSoftInputRunnable;
}
