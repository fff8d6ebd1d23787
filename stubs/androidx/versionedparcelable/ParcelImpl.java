// Stand-in for androidx.versionedparcelable.ParcelImpl.
package androidx.versionedparcelable;

import android.os.Parcel;

/** Wraps a versioned object read from a parcel. Nothing in the app writes one, so nothing is read. */
public class ParcelImpl {
    /**
     * Reads nothing from source, unlike the library.
     */
    public ParcelImpl(Parcel source) {
    }
}
