// Stand-in for Google Play services' GoogleApiAvailability (obfuscated e7.e_2), under the name the code uses.
package e7;

import android.content.Context;

/**
 * Stand-in for GoogleApiAvailability: its shared instance (e) and the check whether Play services
 * are installed and recent enough (c). The stand-ins of Play services that the app uses (location,
 * sign-in, Drive credentials) are all present here, so the check answers SUCCESS (0).
 */
public class e_2 {
    /** The shared instance (GoogleApiAvailability.getInstance()). */
    public static final e_2 e = new e_2();

    /** isGooglePlayServicesAvailable(context, minimum version): 0 is ConnectionResult.SUCCESS. */
    public int c(Context context, int minimumVersion) {
        // Ignores both arguments; the real check inspects the installed Play services.
        return 0;
    }
}
