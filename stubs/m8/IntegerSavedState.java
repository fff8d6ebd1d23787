// Stand-in for a library view's saved state holding a boxed int (ParcelableCreator kind 4), under the name that the code uses.
package m8;

import android.os.Parcel;
import android.view.AbsSavedState;

public class IntegerSavedState extends AbsSavedState {
    public Integer value;

    public IntegerSavedState(Parcel source) {
        super(source);
    }
}
