/*
 * LRU cache of up to 60 entries keyed by log id. On a miss it loads the filtered log for that id
 * and builds the entry through the owning TrackLogManager.
 */
package app.core;

import android.util.LruCache;

public final class ContentLruCache extends LruCache {

    public final TrackLogManager owner;

    public ContentLruCache(TrackLogManager manager) {
        super(60);
        this.owner = manager;
    }

    @Override
    public final Object create(Object key) {
        String id = (String) key;
        return this.owner.buildLog(TrackLogManager.loadFilteredLog(id), id);
    }
}
