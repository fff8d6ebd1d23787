// Stand-in for Google Play services FIDO: the WebAuthn user entity, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The user entity. */
public final class UserInfo {
    /** Read by the app's merged creator, kind 25. */
    public static final Parcelable.Creator<UserInfo> CREATOR = FidoCreator.of(25);

    public final String name;
    public final String icon;
    public final String displayName;
    public final byte[] id;

    public UserInfo(String name, String icon, String displayName, byte[] id) {
        this.name = name;
        this.icon = icon;
        this.displayName = displayName;
        this.id = id;
    }
}
