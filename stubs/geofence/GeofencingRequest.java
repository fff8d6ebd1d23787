// Stand-in for Google Play services location's GeofencingRequest, under the name the code uses.
package geofence;

import java.util.ArrayList;
import java.util.List;

/** The geofences to add; the initial trigger and tag only matter to the real service. */
public final class GeofencingRequest {
    private final List<Object> geofences;

    public GeofencingRequest(int initialTrigger, String tag, List<?> geofences) {
        this.geofences = new ArrayList<>(geofences);
    }

    public List<Object> getGeofences() {
        return geofences;
    }
}
