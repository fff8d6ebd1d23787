// Stand-in for a library view's saved state (ParcelableCreator kind 1), under the name that the code uses.
package app.state;

import android.os.Parcel;
import android.view.AbsSavedState;

public class StoredState extends AbsSavedState {
    public StoredState(Parcel source) {
        super(source);
    }
}
