// Stand-in for Google Play services location's client API version, under the name the code uses.
package geofence;

/** The version of the location API client; nothing here depends on its value. */
public final class LocationApi {
    public static int version;

    private LocationApi() {
    }
}
