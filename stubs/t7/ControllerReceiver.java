// Stand-in for Google Play services FIDO: the WebAuthn app id extension, under the obfuscated name the code uses.
package t7;

import android.os.Parcelable;

/** The app id extension. */
public final class ControllerReceiver {
    /** Read by the app's merged creator, kind 16. */
    public static final Parcelable.Creator<ControllerReceiver> CREATOR = FidoCreator.of(16);

    public final String appId;

    public ControllerReceiver(String appId) {
        this.appId = appId;
    }
}
