// Stand-in for the cache that z_2 kind 25 reloads: no class of the tree has these members (an
// in-memory cache, an initial and a current state, reload and a broadcast name), and nothing
// builds that kind, so it is kept under the name that the code uses.
package core;

import android.util.LruCache;

public class DataCache {
    public static final String NAME = "core.DataCache";

    public final LruCache<Object, Object> memoryCache = new LruCache<>(16);
    public Object initial;
    public Object current;
    public int reloads;

    public void reload() {
        reloads++;
    }
}
