// Stand-in for Google Play services location's LocationCallback, under the name the code uses.
package callbacks;

import com.google.android.gms.location.LocationResult;

/** Receives the location fixes of a location request. */
public abstract class LocationResultCallback {
    public void onLocationResult(LocationResult result) {
    }
}
