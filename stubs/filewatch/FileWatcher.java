// Stand-in for androidx.datastore's MulticastFileObserver, under the name that the code uses.
package filewatch;

import android.os.FileObserver;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** One file observer per watched path, shared by the callbacks registered for it. */
public class FileWatcher extends FileObserver {
    public static final Object lock = new Object();
    public static final LinkedHashMap<String, FileWatcher> watchers = new LinkedHashMap<>();

    /**
     * These callbacks are never notified here; datastore's observer hands each event's path to
     * every listener.
     */
    public final CopyOnWriteArrayList<WatchCallback> callbacks = new CopyOnWriteArrayList<>();

    public FileWatcher(String path) {
        super(new File(path));
    }

    /** The stand-in callbacks have nothing to be told. */
    @Override
    public void onEvent(int event, String path) {
    }
}
