// Stand-in for Crashlytics' user metadata of a session, under the name the code uses.
package session;

import rollout.FileStore;

import java.util.concurrent.atomic.AtomicMarkableReference;

/** Where a session's metadata is written, and the user id to write with it. */
public final class SessionStore {
    public final FileStore fileStore;
    public final AtomicMarkableReference<String> userIdRef = new AtomicMarkableReference<>(null, false);

    public SessionStore(FileStore fileStore) {
        this.fileStore = fileStore;
    }
}
