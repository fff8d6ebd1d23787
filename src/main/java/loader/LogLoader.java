/*
 * Runs on a worker thread and walks the shared log file list, keeping names whose parsed date lies
 * within the session's season range. Each kept log comes from the manager's cache and is appended
 * under TrackLogManager.LOCK, and the main thread is reached only through handler posts.
 */
package loader;

import android.os.Handler;

import java.util.Date;

import app.core.AppManager;
import app.core.CacheUpdateTask;
import app.core.TrackLogManager;
import json.JsonObject;

/**
 * Fills TrackLogManager's season logs off the main thread (kind 13): every log file dated within
 * the current season is built (through the log cache) and added, newest first as the file list
 * is sorted. The main thread is told every second log and once at the end, when the season's
 * statistics are worked out again.
 */
public final class LogLoader implements Runnable {
    public final TrackLogManager manager;
    public final Handler handler;
    public final int kind;

    public LogLoader(TrackLogManager manager, Handler handler, int kind) {
        this.manager = manager;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        Date start = (Date) AppManager.session.seasonRange.first;
        Date end = (Date) AppManager.session.seasonRange.second;
        for (Object entry : TrackLogManager.logFileNames) {
            String fileName = (String) entry;
            Date date = TrackLogManager.parseDate(fileName);
            // before and after skip only dates strictly outside, so a log dated exactly at start
            // or end is kept.
            if (date.before(start) || date.after(end)) {
                continue;
            }
            boolean evenCount = false;
            // The lock covers the cache read and the add together; when seasonLogs is null or the
            // cache gives null nothing is added and no post follows.
            synchronized (TrackLogManager.LOCK) {
                JsonObject log = (JsonObject) manager.logCache.get(fileName);
                if (log != null && manager.seasonLogs != null) {
                    manager.seasonLogs.add(log);
                    evenCount = manager.seasonLogs.size() % 2 == 0;
                }
            }
            // Posted outside the lock; with five logs added, posts follow the second and fourth,
            // and the post after the loop covers the fifth.
            if (evenCount) {
                handler.post(new CacheUpdateTask(manager, 0));
            }
        }
        handler.post(new CacheUpdateTask(manager, 0));
    }
}
