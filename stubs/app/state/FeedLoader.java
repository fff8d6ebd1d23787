// Stand-in for a library view's saved state (ParcelableCreator kind 2; not app.core.FeedLoader), under the name that the code uses.
package app.state;

import android.os.Parcel;
import android.view.AbsSavedState;

public class FeedLoader extends AbsSavedState {
    public FeedLoader(Parcel source) {
        super(source);
    }
}
