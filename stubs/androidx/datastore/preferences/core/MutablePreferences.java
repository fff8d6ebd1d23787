// Stand-in for androidx.datastore.preferences.core.MutablePreferences.
package androidx.datastore.preferences.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Key/value pairs that can be changed. */
public final class MutablePreferences extends Preferences {
    /**
     * There is no set or remove here, unlike androidx.
     */
    final Map<Object, Object> values = new LinkedHashMap<>();

    @Override
    public Map<Object, Object> asMap() {
        return Collections.unmodifiableMap(values);
    }
}
