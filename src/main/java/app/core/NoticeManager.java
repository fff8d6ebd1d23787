/*
 * Keeps one lazily created notice holder and answers whether the home popup notice falls inside
 * its date window. The first getInstance call builds the manager, registers an event receiver for
 * app-to-foreground and network-on broadcasts, and publishes the instance. It then loads the popup
 * and tile dictionaries from stored preferences and sets a notice URL with a %s placeholder for a
 * resort id. isNoticeActive therefore sees loaded data only on an instance obtained through
 * getInstance.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;

import java.util.Date;

import json.JsonObject;
import com.welriria.cells.EventReceiver;

public final class NoticeManager {
    public String noticeUrl;
    public JsonObject homePopupDictionary;
    public JsonObject homeTileDictionary;
    public boolean noticeActive;

    public static NoticeManager instance;

    public static NoticeManager getInstance() {
        if (instance == null) {
            NoticeManager manager = new NoticeManager();
            EventReceiver receiver = new EventReceiver(manager, 13);
            IntentFilter filter = new IntentFilter(".appToForeground");
            filter.addAction(".networkOn");
            AppManager.broadcastManager.registerReceiver(receiver, filter);
            // The instance is assigned before its fields are filled, so the following lines write
            // through the static field.
            instance = manager;
            NoticeManager.instance.homePopupDictionary = (JsonObject) AppPrefs
                    .getXmlDocument("RT-HomePopupDictionary");
            NoticeManager.instance.homeTileDictionary = (JsonObject) AppPrefs
                    .getXmlDocument("RT-HomeTileDictionary");
            ColorDrawable transparentDrawable = AppManager.transparentDrawable;
            String str = "https://notices.example/getNoticeDictionary?resortId=%s";
            NoticeManager.instance.noticeUrl = str;
        }
        return instance;
    }

    public final boolean isNoticeActive() {
        if (this.homePopupDictionary != null) {
            try {
                Date now = new Date();
                Date startDate = IsoDates.fromString(this.homePopupDictionary.getString("startDate"));
                Date endDate = IsoDates.fromString(this.homePopupDictionary.getString("endDate"));

                // Both bounds are exclusive: if the current time equals startDate exactly, the
                // result is false.
                if (now.after(startDate) && now.before(endDate)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }
}
