package listeners;

import android.location.LocationListener;

/**
 * Receives location fixes: the tracker for its updates, and the activity for the one fix that
 * LocationTracker.requestLocation fetches for it.
 */
public interface LocationSink extends LocationListener {
}
