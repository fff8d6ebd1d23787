/*
 * Saves one int alongside the parent saved state and is rebuilt from a parcel through the type 0
 * creator.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class ValueSavedState extends PreferenceSavedState {
    public static final Parcelable.Creator<ValueSavedState> CREATOR = new ParcelableCreator(0);

    public final int value;

    public ValueSavedState(Parcel parcel) {
        super(parcel, 0);
        // Read after the parent's data, matching writeToParcel, which writes the parent's data
        // first and then the int.
        this.value = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.value);
    }

    public ValueSavedState(int i) {
        super(AbsSavedState.EMPTY_STATE);
        this.value = i;
    }
}
