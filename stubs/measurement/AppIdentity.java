// Stand-in for the measurement app identity component, under the name the code uses.
package measurement;

import java.util.List;

/** Who the app is: package, installer, version, name and app ids; start-up fills it in. */
public final class AppIdentity {
    public final ReceiverService scion;
    public final long dynamiteVersion;
    public final long sdkVersion;
    public boolean initialized;
    public String packageName;
    public String installerPackage;
    public String appVersion;
    public int appVersionCode;
    public String appName;
    public long certHash;
    public String googleAppId;
    public List<String> safelistedEvents;
    public int instantAppFlag;

    public AppIdentity(ReceiverService scion, long dynamiteVersion, long sdkVersion) {
        this.scion = scion;
        this.dynamiteVersion = dynamiteVersion;
        this.sdkVersion = sdkVersion;
    }

    /** Counts the component; start-up initializes it itself. */
    public void register() {
        scion.componentCount++;
    }

    /** The app id that the debug-app setting is compared with: the package name. */
    public String debugAppId() {
        return packageName;
    }

    public String getAppId() {
        return packageName;
    }

    public String gmpAppId() {
        return googleAppId;
    }
}
