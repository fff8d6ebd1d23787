// Stand-in for Google Play services FIDO: the WebAuthn PRF extension values, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The PRF extension values. */
public final class DateChangeListener {
    /** Read by the app's merged creator, kind 17. */
    public static final Parcelable.Creator<DateChangeListener> CREATOR = FidoCreator.of(17);

    public final byte[][] values;

    public DateChangeListener(byte[][] values) {
        this.values = values;
    }
}
