// Stand-in for Google Play services FIDO: the WebAuthn relying party entity, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The relying party entity. */
public final class EntityInfo {
    /** Read by the app's merged creator, kind 23. */
    public static final Parcelable.Creator<EntityInfo> CREATOR = FidoCreator.of(23);

    public final String id;
    public final String name;
    public final String icon;

    public EntityInfo(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
