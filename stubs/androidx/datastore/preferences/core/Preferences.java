// Stand-in for androidx.datastore.preferences.core.Preferences.
package androidx.datastore.preferences.core;

import java.util.Map;

/** Stored key/value pairs. */
public abstract class Preferences {
    /**
     * Only asMap here, unlike androidx, which also has get and contains.
     */
    public abstract Map<Object, Object> asMap();
}
