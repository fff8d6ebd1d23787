/*
 * A disposable handle whose dispose undoes one of two registrations, selected by kind. Kind 0
 * removes a runnable from a holder's handler. Any other kind removes a callback from the file
 * watcher stored under a tag, then drops and stops that watcher once its last callback is gone.
 */
package handler;

import kotlinx.coroutines.DisposableHandle;
import java.lang.Runnable;

import filewatch.FileWatcher;
import filewatch.WatchCallback;

import java.util.LinkedHashMap;

/**
 * Disposes either a pending task posted to a handler (kind 0) or a callback
 * registered with a file watcher (other kinds).
 */
public final class UnregisterTask implements DisposableHandle {
    public final int kind;
    public final Object target;
    public final Object callback;

    public UnregisterTask(Object container, Object callback, int kind) {
        this.kind = kind;
        this.target = container;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                HandlerHolder handlerHolder = (HandlerHolder) target;
                Runnable eventDispatchTask = (Runnable) callback;
                // This removes only pending posts of this exact runnable. A run that has already
                // started is not interrupted.
                handlerHolder.handler.removeCallbacks(eventDispatchTask);
                return;
            default:
                String tag = (String) target;
                WatchCallback callback = (WatchCallback) this.callback;
                // Holding the shared lock makes the lookup, callback removal and watcher teardown
                // one atomic step for other code that uses the same lock.
                synchronized (FileWatcher.lock) {
                    LinkedHashMap watchers = FileWatcher.watchers;
                    FileWatcher watcher = (FileWatcher) watchers.get(tag);
                    // An unknown tag makes dispose do nothing. Disposing twice changes nothing
                    // further once the callback is gone.
                    if (watcher != null) {
                        watcher.callbacks.remove(callback);
                        // Stop watching once no callbacks remain
                        if (watcher.callbacks.isEmpty()) {
                            watchers.remove(tag);
                            watcher.stopWatching();
                        }
                    }
                }
                return;
        }
    }
}
