// Stand-in for Google Play services location's Geofence interface, under the obfuscated name the code uses.
package v7;

/** A geofence, known by the request id it was registered with. */
public interface j {
    String getRequestId();
}
