/*
 * An OkHttp Callback and a Play services OnCompleteListener in one class, dispatching on kind.
 * onResponse reads the body on the calling thread, judges the answer usable only when the status
 * is successful and the body is non-empty, and parses or saves it there. It then posts the manager
 * updates, the check time and ETag bookkeeping, and the clearing of the manager's busy flag to the
 * main handler. onFailure posts only the flag clearing.
 */
package helpers;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.ContactsManager;
import app.core.DateUtils;
import app.core.DriveLogSync;
import app.core.NoticeManager;
import app.core.WebcamManager;
import app.runnable.DispatchRunnable;
import json.JsonArray;
import json.JsonValue;
import json.XmlParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The answers to the app's feeds that are asked for with the ETag of the copy it keeps, and the
 * end of a Drive sign-out; payload is the manager that asked, kind says which: 14 the webcam list
 * of WebcamManager, 15 the contacts feed of ContactsManager, 16 DriveLogSync's sign-out (an
 * OnCompleteListener), 17 the home screen notices of NoticeManager. The feeds answer on okhttp's
 * thread; what changes the managers' state runs on the main thread. A 304 answer only records
 * that the kept copy is current.
 */
@SuppressWarnings("rawtypes")
public final class NotificationHelper implements Callback, OnCompleteListener {
    /**
     * Its type must match kind, or the cast in the matching branch throws ClassCastException.
     */
    public final Object payload;
    public final int kind;

    public NotificationHelper(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // The body is read once, fully into memory; every branch uses these bytes.
        byte[] bytes = body != null ? body.bytes() : new byte[0];
        String etag = response.header("ETag");
        // An error status, a 304 or an empty 2xx body leaves fresh false. Only a 304 then records
        // a check.
        boolean fresh = response.isSuccessful() && bytes.length > 0;
        switch (kind) {
            case 14: {
                WebcamManager cams = (WebcamManager) payload;
                // Initial capacity 10. parseCamsData fills it through cams.parsedCams, and it
                // replaces cams.cams only when parsing reports success, so a failed parse keeps
                // the old list.
                JsonArray parsed = new JsonArray(10);
                boolean read = false;
                if (fresh) {
                    cams.parsedCams = parsed;
                    // The body is decoded as UTF-8.
                    read = WebcamManager.parseCamsData(cams, new String(bytes, "UTF-8"));
                }
                // read is copied into a final local so the lambda can capture it.
                final boolean replace = read;
                AppManager.mainHandler.post(() -> {
                    if (replace) {
                        cams.cams = parsed;
                        // The list is saved and stamped first; the setup requests, cache eviction
                        // and event then act on the new list.
                        DateUtils.saveArray(parsed, "CamsList.plist");
                        cams.lastModified = new Date();
                        rememberCheck("RT-CamsLastCheck", "RT-CamsLastETag", etag);
                        cams.requestCamSetups();
                        cams.bitmapCache.evictAll();
                        AppManager.sendEvent(WebcamManager.camsUpdatedAction);
                    } else if (response.code() == 304) {
                        rememberCheck("RT-CamsLastCheck", null, null);
                    }
                    // Cleared in every outcome, including a failed parse or an error status.
                    cams.fetching = false;
                });
                break;
            }
            case 15: {
                ContactsManager contacts = (ContactsManager) payload;
                JsonValue feed = fresh ? parse(bytes) : null;
                if (feed != null) {
                    // Raw bytes are written on the calling thread, and only when they parse.
                    save(bytes, "ContactsFeed.plist");
                }
                AppManager.mainHandler.post(() -> {
                    if (feed != null) {
                        contacts.plistDate = new Date();
                        rememberCheck("RT-ContactsLastCheck", "RT-ContactsLastETag", etag);
                        // DispatchRunnable kind 16 takes the feed into the manager and tells the screens.
                        new DispatchRunnable(feed, this, 16).run();
                    } else if (response.code() == 304) {
                        rememberCheck("RT-ContactsLastCheck", null, null);
                    }
                    // Set false in every outcome.
                    contacts.ready = false;
                });
                break;
            }
            default: {
                // Covers kind 17 and any other kind not matched above.
                NoticeManager notices = (NoticeManager) payload;
                JsonValue feed = fresh ? parse(bytes) : null;
                AppManager.mainHandler.post(() -> {
                    if (feed != null) {
                        rememberCheck("RT-LastNoticeCheck", "RT-LastNoticeETag", etag);
                        // DispatchRunnable kind 22 updates the home tile and popup from the answer.
                        new DispatchRunnable(feed, this, 22).run();
                    } else if (response.code() == 304) {
                        rememberCheck("RT-LastNoticeCheck", null, null);
                    }
                    notices.noticeActive = false;
                });
                break;
            }
        }
        // The posted lambdas read only response.code(), which does not need the body, so closing
        // here is done after they are queued.
        response.close();
    }

    @Override
    public void onFailure(Call call, IOException error) {
        Log.e("NotificationHelper", "Feed request of kind " + kind + " failed", error);
        // The manager may ask again, on the next start or return of the network.
        AppManager.mainHandler.post(() -> {
            switch (kind) {
                case 14:
                    ((WebcamManager) payload).fetching = false;
                    break;
                case 15:
                    ((ContactsManager) payload).ready = false;
                    break;
                default:
                    ((NoticeManager) payload).noticeActive = false;
                    break;
            }
        });
    }

    /** Kind 16: Drive sign-out finished; the account and its Drive service are forgotten. */
    @Override
    public void onComplete(Task task) {
        DriveLogSync sync = (DriveLogSync) payload;
        // Failure is only logged. The account state is cleared either way, so the app treats the
        // user as signed out.
        if (!task.isSuccessful()) {
            Log.e("RTDriveMirrorManager", "Sign-out failed", task.getException());
        }
        sync.account = null;
        sync.drive = null;
        sync.busy = false;
        DriveLogSync.hasRequestedScope = false;
        AppManager.cloudEnabled = false;
    }

    /** The time of this check and, when the server sent one, the ETag of the copy now kept. */
    private static void rememberCheck(String dateKey, String etagKey, String etag) {
        AppPrefs.setDate(dateKey, new Date());
        // A 304 passes a null key, so only the date moves and the kept ETag stays. A fresh answer
        // without an ETag also keeps the old one.
        if (etagKey != null && etag != null) {
            AppPrefs.setString(etagKey, etag);
        }
    }

    /** A property list or JSON document; null when the answer is neither. */
    private static JsonValue parse(byte[] bytes) {
        try {
            // Any exception from the parser becomes null, so an unreadable feed is treated like no
            // feed.
            return XmlParser.parse(new java.io.ByteArrayInputStream(bytes));
        } catch (Exception e) {
            Log.e("NotificationHelper", "Unreadable feed", e);
            return null;
        }
    }

    /** Keeps the answer as it came in the app's files directory. */
    private static void save(byte[] bytes, String name) {
        // try-with-resources closes the stream. A write failure is only logged, and the parsed
        // feed is still used in memory.
        try (FileOutputStream out = new FileOutputStream(new File(AppManager.filesDir, name))) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e("NotificationHelper", "Couldn't keep " + name, e);
        }
    }
}
