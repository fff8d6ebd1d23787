// Stand-in for the Parcelable.Creator wiring of Google Play services FIDO parcelables.
package t7;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The FIDO parcelables are read by the app's merged creator app.state.ParcelableCreator (one kind
 * per class). That class belongs to the app, so it is found by name when a parcel is first read.
 */
final class FidoCreator<T> implements Parcelable.Creator<T> {
    private final int kind;
    private Parcelable.Creator<?> creator;

    private FidoCreator(int kind) {
        this.kind = kind;
    }

    static <T> Parcelable.Creator<T> of(int kind) {
        return new FidoCreator<>(kind);
    }

    private synchronized Parcelable.Creator<?> creator() {
        if (creator == null) {
            // Kind -1 throws here, unlike Play services, whose creators read all of these parcels.
            if (kind < 0) throw new UnsupportedOperationException("No creator for this FIDO parcel");
            try {
                creator = (Parcelable.Creator<?>) Class.forName("app.state.ParcelableCreator").getConstructor(int.class).newInstance(kind);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return creator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T createFromParcel(Parcel source) {
        return (T) creator().createFromParcel(source);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) creator().newArray(size);
    }
}
