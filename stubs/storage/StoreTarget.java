// Stand-in for Crashlytics' UserMetadata, under the name the code uses.
package storage;

import rollout.FileStore;

/** Where a session's keys are written: the metadata store and the session id. */
public final class StoreTarget {
    public final FileStore store;
    public final String key;

    public StoreTarget(FileStore store, String key) {
        this.store = store;
        this.key = key;
    }
}
