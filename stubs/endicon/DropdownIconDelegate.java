// Stand-in for the drop-down end icon delegate of TextInputLayout (Material Components), under the name that the code uses.
package endicon;

import android.widget.AutoCompleteTextView;

/** Keeps the drop-down arrow's checked state in step with the list popup. */
public class DropdownIconDelegate {
    public AutoCompleteTextView textView;
    public boolean popupShowing;
    public boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
