// Stand-in for androidx.room's ExclusiveLock, under the name that the code uses.
package app.lock;

import app.callbacks.MultiModeCallback;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serialises opening one database file: a lock shared by every thread of the process, and
 * optionally a lock on a file next to the database for other processes. The file lock is the
 * app's merged callback class in its file-lock kind (7), whose first value is the lock file's path.
 */
public class FileLockGuard {
    private static final HashMap<String, ReentrantLock> THREAD_LOCKS = new HashMap<>();

    public final ReentrantLock threadLock;
    public final MultiModeCallback fileLock;

    public FileLockGuard(String path, boolean processLock) {
        synchronized (THREAD_LOCKS) {
            ReentrantLock lock = THREAD_LOCKS.get(path);
            if (lock == null) {
                lock = new ReentrantLock();
                THREAD_LOCKS.put(path, lock);
            }
            threadLock = lock;
        }
        fileLock = processLock ? new MultiModeCallback(path + ".lck", null, 7) : null;
    }
}
