// Stand-in for Google Play services FIDO: the WebAuthn token binding (status and id), under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The token binding (status and id). */
public final class StringPair {
    /** Read by the app's merged creator, kind 28. */
    public static final Parcelable.Creator<StringPair> CREATOR = FidoCreator.of(28);

    public final String status;
    public final String id;

    public StringPair(String status, String id) {
        this.status = status;
        this.id = id;
    }
}
