// Stand-in for Google Play services' ConnectionResult, under the name the code uses.
package status;

import android.app.PendingIntent;

/** Why a connection to Google Play services failed (4 means sign-in is required). */
public final class ConnectionStatus {
    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionStatus(int statusCode, PendingIntent resolution, String message) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }
}
