// Stand-in for androidx.preference.Preference.BaseSavedState, under the name that the code uses.
package app.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/** The saved state of a preference, wrapping the state of its superclass. */
public class PreferenceSavedState extends AbsSavedState {
    public PreferenceSavedState(Parcelable superState) {
        super(superState);
    }

    /** Reads the superclass state first; flags carries no state. */
    public PreferenceSavedState(Parcel source, int flags) {
        super(source);
    }
}
