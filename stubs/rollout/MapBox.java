// Stand-in for Crashlytics' KeysMap, under the name the code uses.
package rollout;

import java.util.HashMap;
import java.util.Map;

/** The custom keys of a crash session; read and written under the box's lock. */
public final class MapBox {
    public final Map<String, String> entries = new HashMap<>();
}
