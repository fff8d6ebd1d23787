// Stand-in for a library's id recorder (merged into app.tasks.DispatchTask's last kind), under the name that the code uses.
package recording;

import registry.TrackingOwner;

import java.util.Map;
import java.util.WeakHashMap;

/** Remembers the last id recorded for each owner. */
public final class Recorder {
    public static final Map<TrackingOwner, String> recorded = new WeakHashMap<>();

    public static void record(TrackingOwner owner, String id) {
        synchronized (recorded) {
            recorded.put(owner, id);
        }
    }
}
