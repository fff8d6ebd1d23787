// Stand-in for Crashlytics' SerializeableKeysMap, under the name the code uses.
package results;

import rollout.MapBox;
import storage.StoreTarget;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Custom keys waiting to be written: the mark on pending says the box has unsaved changes, queued
 * holds the write task while one is scheduled.
 */
public final class ResultHolder {
    public final AtomicMarkableReference<MapBox> pending = new AtomicMarkableReference<>(new MapBox(), false);
    public final AtomicReference<Runnable> queued = new AtomicReference<>();
    public final StoreTarget writer;
    /** Whether these are Crashlytics' internal keys rather than the app's. */
    public final boolean scope;

    public ResultHolder(StoreTarget writer, boolean scope) {
        this.writer = writer;
        this.scope = scope;
    }
}
