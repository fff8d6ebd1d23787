package app.core;

import android.util.LruCache;

// LruCache with a fixed maximum size.
public final class BoundedLruCache extends LruCache {
    /**
     * Evicts the least recently used entries once maxSize is exceeded.
     */
    public BoundedLruCache(int maxSize) {
        super(maxSize);
    }
}
