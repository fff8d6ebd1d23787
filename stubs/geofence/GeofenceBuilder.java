// Stand-in for Google Play services location's Geofence.Builder, under the name the code uses.
package geofence;

import com.google.android.gms.internal.location.zzek;

/** Builds a circular geofence that fires on entering and leaving. */
public final class GeofenceBuilder {
    public String requestId;
    /** Milliseconds until the geofence expires; -1 means never. */
    public long expirationDuration;
    public int responsivenessMillis;
    private double latitude;
    private double longitude;
    private float radius;

    public GeofenceBuilder setCircularRegion(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        return this;
    }

    /** Enter (1) and exit (2), the transitions the app's receiver handles. */
    public zzek build() {
        // Checks nothing; Play services' build() throws when the request id or the region is
        // unset.
        return new zzek(requestId, 3, latitude, longitude, radius, expirationDuration, responsivenessMillis);
    }
}
