// Stand-in for Google Play services location's GeofencingEvent, under the obfuscated name the code uses.
package b0;

import java.util.List;

/** A geofence transition as decoded from the geofence broadcast. */
public final class g_2 {
    /** The kind of the merged original class; the geofencing event is kind 6. */
    public final int a;
    /** The error code, -1 when there is none. */
    public final int b;
    /** The transition: 1 enter, 2 exit, 4 dwell, -1 none. */
    public final int c;
    /** The geofences that triggered it. */
    public final List d;

    public g_2(int errorCode, int transition, List geofences, int kind) {
        this.a = kind;
        this.b = errorCode;
        this.c = transition;
        this.d = geofences;
    }
}
