/*
 * Keeps the resort's contacts in one shared instance. The constructor reads the last saved feed
 * from the files folder, loadContacts(null) reads the bundled document into contactData, and
 * mergeFeed swaps in the feed's groups whenever a new feed object has been set. prepareGroups
 * changes contacts in place so that screens read a map point and a tag set. It skips what is
 * already prepared, so bundled and feed groups can both pass through it. filterGroups and
 * getEmergencyContact merge before reading. filterGroups gives null until loadContacts(null) has
 * run.
 */
package app.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;

import com.welriria.BULLER.R;
import com.welriria.apis.IndexPath;
import com.welriria.apis.VillageScrollViewController;
import com.welriria.apis.WebViewController;
import com.welriria.cells.EventReceiver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import app.main.MainActivity;
import app.mapui.PointerState;
import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import json.XmlParser;

/**
 * The resort's contacts (phone numbers, addresses, opening hours and places on the village map):
 * the bundled "Contacts" document, whose contact groups the contacts feed replaces once it has
 * answered. Contacts are made ready for the screens as they are loaded: a "rect" becomes the
 * contact's point on a village map and "tags" a set of tags, with both seasons when the contact
 * names neither.
 */
public final class ContactsManager {
    public static final String contactsUpdatedAction = AppManager.appPackageName + ".contactsUpdated";
    /** Posted when a contact image was saved: noteIndex 0 list row, 1 detail page; noteTag its IndexPath. */
    public static final String contactImageLoadedAction = AppManager.appPackageName + ".contactImageLoaded";

    /** The contact fields that are actions, in the order their buttons are shown. */
    public static final String[] contactKeys = {"number", "sms", "mailto", "url", "rect", "menu"};
    /**
     * Same order as contactKeys: index i of contactKeys, contactIcons and contactLabels describes
     * one button (4 is "rect", the map icon, "Map"). The three arrays must change together.
     */
    public static final int[] contactIcons = {R.drawable.phone, R.drawable.sms, R.drawable.contact_email,
            R.drawable.contact_web, R.drawable.map, R.drawable.contact_menu};
    public static final String[] contactLabels = {"Call", "Text", "Email", "Website", "Map", "Menu"};
    /** Day names by the index of "hoursOfOperation", which starts on Sunday. */
    public static final String[] dayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Made on the first getInstance call, which is when the saved feed is read from disk.
     */
    public static ContactsManager instance;

    /** The contacts feed as it last answered, or null; its contactGroups replace the bundled ones. */
    public JsonObject contacts;
    /** The contacts document the screens show (loadContacts(null)), with the feed's groups once merged. */
    public JsonObject contactData;
    /** True while a feed request is on its way, so that no second one is sent. */
    public boolean ready;
    public final String contactsUrl;
    /** When the cached feed ("ContactsFeed.plist" in the files directory) was written, or null. */
    public Date plistDate;

    /**
     * The feed object whose groups were last merged into contactData. It is compared by identity,
     * so each feed answer merges once. It is reset to null when contactData is reloaded.
     */
    private JsonObject mergedFeed;
    /**
     * URLs whose download has been started but whose cache file does not exist yet. It keeps
     * loadContactImage from starting a second download of the same URL while rows keep asking.
     */
    private final HashSet<String> pendingImages = new HashSet<>();

    public static ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    public ContactsManager() {
        // Reads AppManager.session here, so a session must exist before the first getInstance.
        contactsUrl = "https://contacts.example/getContactsDictionary?resortId=" + AppManager.session.getContactsId();
        File cached = new File(AppManager.filesDir, "ContactsFeed.plist");
        if (cached.exists()) {
            // The feed is kept as it came, a property list or JSON.
            try {
                String text = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
                // The first character decides: "{" or "[" is JSON, and anything else goes to the
                // property-list parser. A root that is not a dictionary leaves contacts null.
                JsonValue feed = DateUtils.isJson(text) ? DateUtils.parseJson(text) : XmlParser.parse(text);
                contacts = feed instanceof JsonObject ? (JsonObject) feed : null;
                // The file's modification time, so it says when this copy was saved. It is set
                // even when the root was not a dictionary, but not when reading threw.
                plistDate = new Date(cached.lastModified());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Listens for ".appToForeground" on the local broadcast manager, handing this manager and
        // kind 7 to EventReceiver.
        EventReceiver receiver = new EventReceiver(this, 7);
        AppManager.broadcastManager.registerReceiver(receiver, new IntentFilter(".appToForeground"));
    }

    /**
     * The contacts document of a page: the named bundled document, or, for null, the resort's
     * contacts with the feed's groups when the feed has answered.
     */
    public JsonObject loadContacts(String propertyList) {
        // The cast requires a dictionary at the document's root. Null reads "Contacts.plist" from
        // the assets.
        JsonObject document = (JsonObject) DateUtils.loadPlist(null, propertyList != null ? propertyList : "Contacts");
        // A missing document becomes an empty one with the three arrays, so the getArray calls
        // below and in filterGroups find lists.
        if (document == null) {
            document = new JsonObject();
            document.put(new JsonArray(0), "keys");
            document.put(new JsonArray(0), "tags");
            document.put(new JsonArray(0), "contactGroups");
        }
        prepareGroups(document.getArray("contactGroups"));
        // Only the resort's own document becomes contactData. A named page document is prepared
        // and returned but not kept.
        if (propertyList == null) {
            contactData = document;
            // Clearing mergedFeed lets the same feed object be merged again into this fresh
            // document, which the identity check in mergeFeed would otherwise skip.
            mergedFeed = null;
            mergeFeed();
        }
        return document;
    }

    /** Replaces the contact groups with the feed's, once for each answer of the feed. */
    private void mergeFeed() {
        // Identity, not equality: a new feed object merges once, and the same one never merges
        // twice. Nothing happens before loadContacts(null) has set contactData.
        if (contactData != null && contacts != null && contacts != mergedFeed) {
            JsonArray groups = contacts.getArray("contactGroups");
            if (groups != null) {
                groups = groups.copy();
                prepareGroups(groups);
                // The feed's groups replace the bundled ones as a whole; the two are not combined.
                contactData.put(groups, "contactGroups");
            }
            // Marked even when the feed had no contactGroups, so the bundled groups stay until a
            // different feed object arrives.
            mergedFeed = contacts;
        }
    }

    /** Turns each contact's "rect" into its map point and its "tags" into a set. */
    private static void prepareGroups(JsonArray groups) {
        // Works in place on the given array. Each step checks the current type first, so a contact
        // already prepared is left alone and a second pass changes nothing. Groups and contacts
        // must be dictionaries, and a group without "list" is skipped.
        if (groups == null) {
            return;
        }
        for (Object group : groups.items) {
            JsonArray list = ((JsonObject) group).getArray("list");
            if (list == null) {
                continue;
            }
            for (Object item : list.items) {
                JsonObject contact = (JsonObject) item;
                JsonValue rect = contact.get("rect");
                if (rect != null && !(rect instanceof PointerState)) {
                    RectF bounds = DateUtils.parseRect(rect);
                    PointerState place = new PointerState();
                    // A rect "{{100, 200}, {40, 20}}" spans 100 to 140 and 200 to 220, so the
                    // point is its centre (120, 210). The map index is kept in activePointerId.
                    place.startPoint.set(bounds.centerX(), bounds.centerY());
                    place.activePointerId = contact.getInt("mapIndex");
                    contact.put(place, "rect");
                }
                JsonValue tags = contact.get("tags");
                if (!(tags instanceof JsonObject)) {
                    JsonObject set = new JsonObject();
                    if (tags instanceof JsonArray) {
                        for (Object tag : ((JsonArray) tags).items) {
                            // Tag names become keys with the value true. ["summer", "food"] gives
                            // {summer, food}, and ["food"] also gets both seasons below.
                            set.put(new DoubleValue(true), tag.toString());
                        }
                    }
                    // A contact that names no season is shown in both, so it appears all year.
                    if (!set.has("summer") && !set.has("winter")) {
                        set.put(new DoubleValue(true), "summer");
                        set.put(new DoubleValue(true), "winter");
                    }
                    contact.put(set, "tags");
                }
            }
        }
    }

    /**
     * The contact groups with only the contacts that match: a contact needs every season tag
     * ("summer", "winter") of the filter and, when the filter names other tags, one of those; and
     * it must have each of the required keys. Groups left empty are dropped. Null while no
     * contacts were loaded.
     */
    public JsonArray filterGroups(JsonArray tags, ArrayList requiredKeys) {
        if (contactData == null) {
            return null;
        }
        mergeFeed();
        // Filter ["winter", "food", "bar"] splits into seasons [winter] and others [food, bar]. A
        // contact then needs winter and at least one of food or bar.
        ArrayList<String> seasons = new ArrayList<>(2);
        ArrayList<String> others = new ArrayList<>(4);
        if (tags != null) {
            for (Object tag : tags.items) {
                String name = tag.toString();
                if (name.equals("summer") || name.equals("winter")) {
                    seasons.add(name);
                } else {
                    others.add(name);
                }
            }
        }
        // Result groups are new dictionaries with only "section" and "list". The contacts in them
        // are the same objects as in contactData.
        JsonArray result = new JsonArray(10);
        for (Object item : contactData.getArray("contactGroups").items) {
            JsonObject group = (JsonObject) item;
            JsonArray list = new JsonArray(10);
            JsonArray groupList = group.getArray("list");
            if (groupList == null) {
                continue;
            }
            for (Object entry : groupList.items) {
                JsonObject contact = (JsonObject) entry;
                JsonObject contactTags = contact.getObject("tags");
                boolean match = true;
                for (String season : seasons) {
                    // With no season in the filter this loop does nothing and every contact passes
                    // it. Null or empty tags pass the tag tests entirely.
                    match &= contactTags != null && contactTags.getBoolean(season);
                }
                if (match && !others.isEmpty()) {
                    boolean any = false;
                    for (String tag : others) {
                        any |= contactTags != null && contactTags.getBoolean(tag);
                    }
                    match = any;
                }
                // requiredKeys such as ["rect"] keep only contacts that have a value under each
                // key, here those with a map point.
                if (match && requiredKeys != null) {
                    for (Object key : requiredKeys) {
                        match &= contact.has(key.toString());
                    }
                }
                if (match) {
                    list.add(contact);
                }
            }
            if (list.size() > 0) {
                JsonObject filtered = new JsonObject();
                filtered.put(group.get("section"), "section");
                filtered.put(list, "list");
                result.add(filtered);
            }
        }
        return result;
    }

    /** The contact marked "emergency" (ski patrol), or null when there is none. */
    public JsonObject getEmergencyContact() {
        // Loads the resort's document first when no screen has done so. The first match in group
        // order wins, so after a merge it comes from the feed's groups.
        JsonObject document = contactData != null ? contactData : loadContacts(null);
        mergeFeed();
        for (Object item : document.getArray("contactGroups").items) {
            JsonArray list = ((JsonObject) item).getArray("list");
            if (list == null) {
                continue;
            }
            for (Object entry : list.items) {
                if (((JsonObject) entry).getBoolean("emergency")) {
                    return (JsonObject) entry;
                }
            }
        }
        return null;
    }

    /**
     * The contact's hours on the day of date: from its week of hours when they are active, else
     * its fixed "hours" text; null when it has neither.
     */
    public String hoursText(JsonObject contact, Date date) {
        if (contact.getBoolean("hoursAreActive")) {
            JsonArray week = contact.getArray("hoursOfOperation");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // DAY_OF_WEEK is 1 for Sunday, so the index runs from 0 (Sunday) to 6 (Saturday), the
            // order of dayNames. The calendar is in the default zone.
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // A week with fewer entries than the index falls back to the "hours" text, as do
            // inactive hours.
            if (week != null && day < week.size()) {
                return "Today: " + formatHours(week.getObject(day));
            }
        }
        return contact.getString("hours");
    }

    /** One day of "hoursOfOperation": "Closed", or its opening and closing times joined with an en dash. */
    public static String formatHours(JsonObject day) {
        if (!day.getBoolean("isOpen")) {
            return "Closed";
        }
        // {isOpen: true, open: "08:30", close: "16:00"} gives "8:30 AM–4:00 PM" through
        // formatTime(String).
        return DateUtils.formatTime(day.getString("open")) + "\u2013" + DateUtils.formatTime(day.getString("close"));
    }

    /**
     * A contact's image from the cache folder. When it is not there yet it is downloaded once and
     * contactImageLoadedAction tells the row (kind 0 list, 1 detail page) to show it; null until then.
     */
    public Bitmap loadContactImage(String url, int kind, IndexPath indexPath) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // The name comes from cacheFileName, so it is the same for every call with this URL.
        // ImageCallback is given this file.
        File file = new File(AppManager.appContext.getCacheDir(), DateUtils.cacheFileName(url));
        if (file.exists()) {
            // The URL leaves pendingImages once its file exists, so a URL whose file is later
            // deleted can be fetched again. decodeFile gives null for a file it cannot decode.
            pendingImages.remove(url);
            return BitmapFactory.decodeFile(file.getPath());
        }
        // add is false for a URL already pending, so repeated calls while rows redraw start only
        // one download.
        if (pendingImages.add(url)) {
            RemoteLoader.fetchUrl(url, new ImageCallback(file, kind, indexPath, 0));
        }
        return null;
    }

    /** Does what a contact's action button asks: call, text, mail, open its page or menu, or show it on the map. */
    public void handleAction(String action, JsonObject contact, MainActivity activity) {
        // For "rect" the value is not used; the whole contact goes to the map page.
        String value = contact.getString(action);
        switch (action) {
            case "number":
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                break;
            case "sms":
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + value)));
                break;
            case "mailto":
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
                break;
            case "url":
            case "menu":
                activity.showFragment(WebViewController.newInstance(value, contact.getString("name")));
                break;
            case "rect":
                activity.showFragment(VillageScrollViewController.newInstance(contact));
                break;
            default:
                return;
        }
        // Logged only for a handled action, because an unknown one has already returned above.
        AppManager.logScreenView("Action", "Contact: " + action);
    }
}
