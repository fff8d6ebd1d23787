// Stand-in for the measurement remote config settings cache, under the name the code uses.
package app.measurement;

import java.util.HashMap;
import java.util.Map;

/** The settings fetched for each app id, key to value. */
public final class RemoteConfigStore {
    public final Map<String, Map<String, String>> settingsByApp = new HashMap<>();
}
