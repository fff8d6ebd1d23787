// Stand-in for androidx.preference.EditTextPreference.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text setting; a tap opens a dialog to edit it. */
public class EditTextPreference extends Preference {
    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getText() {
        return getPersistedString(defaultValue);
    }

    @Override
    protected void onClick() {
        final EditText field = new EditText(getContext());
        field.setText(getText());
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(field)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        persistString(field.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
