// Stand-in for Google Play services' GoogleApiAvailabilityLight (obfuscated e7.f_2), under the name the code uses.
package e7;

/**
 * Stand-in for GoogleApiAvailabilityLight: only the Play services version the app was built
 * against (a, GOOGLE_PLAY_SERVICES_VERSION_CODE), which the availability check takes as its minimum.
 */
public class f_2 {
    public static final int a = 12451000;
}
