// Stand-in for a library view's saved state holding a flag (ParcelableCreator kind 6), under the name that the code uses.
package o;

import android.os.Parcel;
import android.view.AbsSavedState;

public class ApiClient extends AbsSavedState {
    public boolean value;

    public ApiClient(Parcel source) {
        super(source);
    }
}
