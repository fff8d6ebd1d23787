/*
 * Loads event listings from the feed URLs in a config plist and turns them into titled sections
 * for display. getInstance creates the single repository, whose constructor loads the config and
 * forces a first refresh. refreshIfStale starts a pass that fetches each URL in config "urls" one
 * at a time, with onDownloaded or onFailure moving on to the next. Each response is read as one of
 * three JSON layouts or as XML, and each event goes through addParsedDate and addEvent into
 * eventList. When the URLs run out, fetchUrl groups eventList into eventGroups under "Today" and
 * month names and broadcasts EVENTS_UPDATED_ACTION.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welriria.BULLER.R;
import com.welriria.apis.IndexPath;
import com.welriria.cells.EventReceiver;

import json.DateConverter;
import json.JsonArray;
import json.DoubleValue;
import json.JsonObject;
import json.JsonValue;

import util.StringUtils;

import feeds.FeedKindResolver;

import java.io.File;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class EventRepository implements DownloadListener {
    /**
     * Both action names are prefixed with the app package name.
     */
    public static final String EVENTS_UPDATED_ACTION = StringUtils.concat(new StringBuilder(), AppManager.appPackageName, ".eventsUpdated");
    public static final String EVENT_IMAGE_LOADED_ACTION = StringUtils.concat(new StringBuilder(), AppManager.appPackageName, ".eventImageLoaded");
    /**
     * Rebuilt by each grouping pass to hold the events shown under "Today", and used afterwards to
     * drop those events from the following section.
     */
    public final JsonArray imageList;
    public final SimpleDateFormat dayFormat;
    public final SimpleDateFormat displayFormat;
    public static EventRepository instance = null;
    public JsonObject config;
    /**
     * Time of the last pass that finished without error; starts at the epoch so that the first
     * forced refresh passes the elapsed-time check.
     */
    public Date lastUpdate;
    /**
     * True while a pass is running; refreshIfStale will not start another until fetchUrl ends the
     * pass.
     */
    public boolean loading;
    /**
     * Filled by addEvent during a pass and replaced by a new array each time a pass starts.
     */
    public JsonArray eventList;
    public JsonArray eventGroups;
    public JsonObject featuredEvent;
    /**
     * Event being built while a response is parsed; addParsedDate writes into it and addEvent
     * resets it to null.
     */
    public JsonObject currentEvent;
    public boolean hasError;
    /**
     * Index in config "urls" of the URL being fetched; every response or failure increments it and
     * passes it to fetchUrl, so the URLs load strictly one after another.
     */
    public int pendingRequests;
    /**
     * Handed to the URL cache with each request; 0 when the refresh is forced.
     */
    public long refreshInterval;
    /**
     * Built from config "dateFormat"; it parses feed dates and formats today's date for matching
     * recurringDates.
     */
    public SimpleDateFormat parser;

    /**
     * Registers the receiver, built with this repository, for foreground, season-switch and
     * network-on broadcasts before loading the config.
     */
    public EventRepository() {
        EventReceiver eventReceiver = new EventReceiver(this, 9);
        IntentFilter intentFilter = new IntentFilter(".appToForeground");
        intentFilter.addAction(".switchSeason");
        intentFilter.addAction(".networkOn");
        AppManager.broadcastManager.registerReceiver(eventReceiver, intentFilter);
        dayFormat = new SimpleDateFormat("d");
        displayFormat = new SimpleDateFormat("EEE, MMM d");
        imageList = new JsonArray(3);
        // Must run last: with an empty "urls" list the pass ends at once, and ending it needs the
        // formats and imageList set above.
        loadCachedEvents();
    }

    /**
     * Returns the image from the app cache directory when its file exists; otherwise starts a
     * download through ImageCallback with the file name, i and indexPath and returns the
     * placeholder meanwhile. A null URL also gets the placeholder, and running out of memory while
     * decoding it returns null.
     */
    public static Bitmap loadEventImage(String str, int i, IndexPath indexPath) {
        if (str != null) {
            String fileName = DateUtils.cacheFileName(str);
            File file = new File(AppManager.appContext.getCacheDir(), fileName);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            }
            RemoteLoader.fetchUrl(str, new ImageCallback(fileName, i, indexPath, 1));
        }
        try {
            return BitmapFactory.decodeResource(AppManager.appResources, R.drawable.contact_placeholder);
        } catch (OutOfMemoryError unused) {
            return null;
        }
    }

    /**
     * Lazy creation without locking; the first call also triggers the first load.
     */
    public static EventRepository getInstance() {
        if (instance == null) {
            instance = new EventRepository();
        }
        return instance;
    }

    @Override
    public final void onFailure() {
        // A failed URL marks the pass incomplete but does not stop it; the next URL is still
        // requested.
        this.hasError = true;
        int i = this.pendingRequests + 1;
        this.pendingRequests = i;
        fetchUrl(i);
    }

    /**
     * Handles one URL's response. JSON text is read in one of three layouts, chosen by
     * FeedKindResolver checks on the services status; other text is parsed as XML. A null body or
     * an XML error sets hasError, and in every case the next URL is then requested.
     */
    @Override
    public final void onDownloaded(String str, String str2) {
        if (str != null) {
            if (DateUtils.isJson(str)) {
                JsonValue parsed = DateUtils.parseJson(str);
                if (FeedKindResolver.isFeedKind(AppManager.servicesStatus, 28)) {
                    // First layout: an object with an "events" array and a shared "images" array
                    // that events point into by id.
                    JsonArray jsonArray = (JsonArray) ((JsonObject) parsed).get("images");
                    Iterator it = ((JsonArray) ((JsonObject) parsed).get("events")).items.iterator();
                    while (it.hasNext()) {
                        JsonObject jsonObject2 = (JsonObject) it.next();
                        JsonObject jsonObject3 = new JsonObject();
                        this.currentEvent = jsonObject3;
                        jsonObject3.putString(jsonObject2.getString("title"), "eventTitle");
                        this.currentEvent.putString(jsonObject2.getString("url"), "eventLink");
                        this.currentEvent.putString(jsonObject2.getString("description"), "eventDescription");
                        JsonArray jsonArray2 = (JsonArray) jsonObject2.get("image");
                        // Events reference their image by id in the shared image list.
                        if (jsonArray2.items.size() > 0) {
                            // Only the first id is used; the first image with that "id" supplies
                            // the URL, its path prefixed with the site base, and no match leaves
                            // eventImageURL unset.
                            int imageId = ((DoubleValue) jsonArray2.get(0)).intValue();
                            Iterator it2 = jsonArray.items.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    break;
                                }
                                JsonObject jsonObject4 = (JsonObject) it2.next();
                                if (jsonObject4.getInt("id") == imageId) {
                                    this.currentEvent.putString("https://www.skiresort.example" + jsonObject4.getString("url"), "eventImageURL");
                                    break;
                                }
                            }
                        }
                        // Dates must be set before addEvent, which drops an event without a parsed
                        // start.
                        addParsedDate("eventStart", jsonObject2.getString("start"));
                        addParsedDate("eventEnd", jsonObject2.getString("end"));
                        addEvent(this.currentEvent);
                    }
                } else if (!FeedKindResolver.isFeedKind(AppManager.servicesStatus, 7)) {
                    // Second layout: events grouped per site, where only the first site whose
                    // "Site" equals config "resortID" is read.
                    Iterator it3 = ((JsonArray) ((JsonObject) parsed).get("events")).items.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        }
                        JsonObject jsonObject5 = (JsonObject) it3.next();
                        // Only the first site matching this resort is used.
                        if (jsonObject5.getString("Site").equals(this.config.getString("resortID"))) {
                            Iterator it4 = ((JsonArray) jsonObject5.get("Events")).items.iterator();
                            while (it4.hasNext()) {
                                JsonObject jsonObject6 = (JsonObject) it4.next();
                                JsonObject jsonObject7 = new JsonObject();
                                this.currentEvent = jsonObject7;
                                addParsedDate("eventStart", jsonObject6.getString("StartDate"));
                                addParsedDate("eventEnd", jsonObject6.getString("EndDate"));
                                this.currentEvent.put(jsonObject6.get("Title"), "eventTitle");
                                this.currentEvent.put(jsonObject6.get("Link"), "eventLink");
                                this.currentEvent.put(jsonObject6.get("Description"), "eventDescription");
                                JsonObject jsonObject8 = this.currentEvent;
                                // The ImageLink value is appended to the session config "urlBase".
                                jsonObject8.putString(AppManager.session.config.getString("urlBase") + jsonObject6.get("ImageLink"), "eventImageURL");
                                addEvent(this.currentEvent);
                            }
                            break;
                        }
                    }
                } else {
                    // Third layout: the body is a top-level array, with full image URLs and a
                    // separate long description stored as eventDetail.
                    Iterator it5 = ((JsonArray) parsed).items.iterator();
                    while (it5.hasNext()) {
                        JsonObject jsonObject9 = (JsonObject) it5.next();
                        JsonObject jsonObject10 = new JsonObject();
                        this.currentEvent = jsonObject10;
                        jsonObject10.putString(jsonObject9.getString("title"), "eventTitle");
                        this.currentEvent.putString(jsonObject9.getString("url"), "eventLink");
                        this.currentEvent.putString(jsonObject9.getString("short_description"), "eventDescription");
                        this.currentEvent.putString(jsonObject9.getString("long_description"), "eventDetail");
                        this.currentEvent.putString(jsonObject9.getString("featured_image"), "eventImageURL");
                        addParsedDate("eventStart", jsonObject9.getString("start_date"));
                        addParsedDate("eventEnd", jsonObject9.getString("end_date"));
                        addEvent(this.currentEvent);
                    }
                }
                // Returns here so that the shared increment at the end runs only once per
                // response.
                int i = this.pendingRequests + 1;
                this.pendingRequests = i;
                fetchUrl(i);
                return;
            }
            // Any non-JSON text is handed to EventFeedHandler, which receives this repository; any
            // exception while parsing only prints and sets hasError.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                xmlReader.setContentHandler(new EventFeedHandler(this));
                xmlReader.parse(new InputSource(new StringReader(str)));
            } catch (Exception e) {
                e.printStackTrace();
                this.hasError = true;
            }
        } else {
            this.hasError = true;
        }
        int i2 = this.pendingRequests + 1;
        this.pendingRequests = i2;
        fetchUrl(i2);
    }

    /**
     * Keeps an event only if it has a start date and either no end or an end no more than
     * ONE_DAY_MS before now; currentEvent is cleared even when the event is dropped.
     */
    public final void addEvent(JsonObject jsonObject) {
        DateConverter dateConverter = (DateConverter) jsonObject.get("eventStart");
        DateConverter dateConverter2 = (DateConverter) jsonObject.get("eventEnd");
        long currentTimeMillis = System.currentTimeMillis();
        if (dateConverter != null && (dateConverter2 == null || dateConverter2.date.getTime() + AppManager.ONE_DAY_MS >= currentTimeMillis)) {
            this.eventList.add(jsonObject);
        }
        this.currentEvent = null;
    }

    /**
     * While index is inside config "urls" this requests that URL with this repository as listener
     * and returns, the answer arriving in onDownloaded or onFailure. Past the end it closes the
     * pass and rebuilds eventGroups from eventList.
     */
    public final void fetchUrl(int index) {
        if (index < ((JsonArray) this.config.get("urls")).items.size()) {
            RemoteLoader remoteLoader = AppManager.urlCache;
            remoteLoader.load(this, ((JsonObject) ((JsonArray) this.config.get("urls")).get(index)).getString("url"), null, this.refreshInterval);
            return;
        }
        this.loading = false;
        // Only an error-free pass moves lastUpdate, so after a partial pass the data stays stale
        // and the next refreshIfStale retries.
        if (this.hasError) {
            AppManager.showToast(0, "Event information may be incomplete");
        } else {
            this.lastUpdate = new Date();
        }
        Date date = new Date();
        // Today's date in the feed's date format, compared below against recurringDates.
        String format = this.parser.format(date);
        this.eventGroups.clear();
        JsonArray jsonArray = imageList;
        jsonArray.clear();
        // Sorting by start orders events inside each section and makes featuredEvent the earliest
        // flagged event.
        this.eventList.sort(true, "eventStart");
        this.featuredEvent = null;
        Iterator it = this.eventList.items.iterator();
        while (it.hasNext()) {
            JsonObject jsonObject = (JsonObject) it.next();
            Date start = jsonObject.getDate("eventStart");
            Date end = jsonObject.getDate("eventEnd");
            // An end before the start is ignored, so the event is treated as having no end.
            if (end != null && end.before(start)) {
                end = null;
            }
            boolean isToday = false;
            // An event counts as today when it is running now (started at or before now and ends
            // after now) or when isSameDay(null, start) holds.
            boolean ongoing = end != null && end.after(date) && !start.after(date);
            if (ongoing || DateUtils.isSameDay(null, start)) {
                isToday = true;
            }
            // Events that are neither today nor in the future are skipped; with limitToSeason an
            // event must also start before the second value of the session season range.
            if (isToday || start.after(date)) {
                if (!this.config.getBoolean("limitToSeason") || start.before((Date) AppManager.session.seasonRange.second)) {
                    ArrayList arrayList = new ArrayList(12);
                    GregorianCalendar gregorianCalendar = DateUtils.calendar;
                    if (DateUtils.monthFormat == null) {
                        DateUtils.monthFormat = new SimpleDateFormat("LLLL");
                    }
                    gregorianCalendar.setTime(start);
                    // Field 2 is Calendar.MONTH, from 0 for January to 11 for December.
                    int startMonth = gregorianCalendar.get(2);
                    int endMonth = startMonth;
                    if (end != null) {
                        gregorianCalendar.setTime(end);
                        endMonth = gregorianCalendar.get(2);
                    }
                    // An end month before the start month lies in the following year.
                    if (endMonth < startMonth) {
                        endMonth += 12;
                    }
                    gregorianCalendar.setTime(start);
                    // Example: start in November (10) and end in February (1) gives endMonth 13,
                    // so the loop runs for 10 to 13 and adds November, December, January and
                    // February; roll changes only the month and just the month name is formatted.
                    for (int i4 = 0; i4 + startMonth <= endMonth; i4++) {
                        arrayList.add(DateUtils.monthFormat.format(gregorianCalendar.getTime()));
                        gregorianCalendar.roll(2, 1);
                    }
                    JsonValue link = jsonObject.get("eventLink");
                    JsonValue detail = jsonObject.get("eventDetail");
                    // A today event also needs recurringDates to be empty or to contain today's
                    // formatted date; then it joins imageList and gets "Today" as its first
                    // section.
                    if (isToday) {
                        String recurringDates = jsonObject.getString("recurringDates");
                        if (recurringDates == null || recurringDates.isEmpty() || recurringDates.contains(format)) {
                            jsonArray.add(jsonObject);
                            arrayList.add(0, "Today");
                        }
                    }
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        String str = (String) it2.next();
                        // Each title is looked up among existing sections and a new section is
                        // appended when none matches, so sections keep the order of the first
                        // event that named them.
                        Iterator it3 = this.eventGroups.items.iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                JsonObject jsonObject2 = new JsonObject();
                                JsonArray jsonArray2 = new JsonArray(20);
                                jsonArray2.add(jsonObject);
                                jsonObject2.putString(str, "sectionTitle");
                                jsonObject2.put(jsonArray2, "events");
                                this.eventGroups.add(jsonObject2);
                                break;
                            }
                            JsonObject jsonObject3 = (JsonObject) it3.next();
                            if (str.equals(jsonObject3.getString("sectionTitle"))) {
                                ((JsonArray) jsonObject3.get("events")).add(jsonObject);
                                break;
                            }
                        }
                    }
                    // Gives for example "Sat, Jan 6", or "Sat, Jan 6 to Mon, Jan 8" when the end
                    // falls on another day.
                    String format2 = displayFormat.format(start);
                    if (!(end == null || DateUtils.isSameDay(start, end))) {
                        format2 = FeedKindResolver.newBuilder(format2, " to ").append(displayFormat.format(end)).toString();
                    }
                    jsonObject.putString(format2, "eventDisplayDate");
                    // Empty link and detail strings are removed, so these keys only remain with
                    // non-empty values.
                    if (link != null && link.toString().isEmpty()) {
                        jsonObject.remove("eventLink");
                    }
                    if (detail != null && detail.toString().isEmpty()) {
                        jsonObject.remove("eventDetail");
                    }
                    // The date objects are dropped once the display text is set, so grouping
                    // relies on eventList being rebuilt by a new pass before it runs again.
                    jsonObject.remove("eventStart");
                    jsonObject.remove("eventEnd");
                    if (this.featuredEvent == null && jsonObject.get("eventFeatured") != null) {
                        this.featuredEvent = jsonObject;
                    }
                }
            }
        }
        // Today's events are not repeated in the second section.
        if (jsonArray.items.size() > 0) {
            // Takes section 0 as "Today" and section 1 as the next one, which holds today's events
            // too when they are the earliest; they are removed there and the section is dropped if
            // it becomes empty.
            JsonObject jsonObject4 = (JsonObject) this.eventGroups.get(1);
            JsonArray jsonArray3 = (JsonArray) jsonObject4.get("events");
            Iterator it4 = jsonArray.items.iterator();
            while (it4.hasNext()) {
                jsonArray3.remove((JsonObject) it4.next());
            }
            if (jsonArray3.items.size() == 0) {
                this.eventGroups.remove(jsonObject4);
            }
        }
        // An optional digest from the config becomes a one-entry section at the very top, with its
        // summary shown as the display date.
        JsonObject jsonObject5 = (JsonObject) this.config.get("eventDigest");
        if (jsonObject5 != null) {
            JsonArray jsonArray4 = new JsonArray(1);
            JsonObject jsonObject6 = new JsonObject();
            jsonObject6.put(jsonArray4, "events");
            jsonObject6.put(jsonObject5.get("title"), "sectionTitle");
            JsonObject jsonObject7 = new JsonObject();
            jsonObject7.put(jsonObject5.get("summary"), "eventDisplayDate");
            jsonArray4.add(jsonObject7);
            this.eventGroups.items.add(0, jsonObject6);
        }
        AppManager.sendEvent(EVENTS_UPDATED_ACTION);
    }

    /**
     * Starts a pass only when the config is loaded, lastUpdate is set, no pass is running and more
     * than refreshInterval ms have passed since lastUpdate; force makes the interval 0. Without
     * network it shows an alert and starts nothing. Returns whether a pass is running, and false
     * when there is no config.
     */
    public final boolean refreshIfStale(boolean force) {
        if (this.config != null) {
            Date date = this.lastUpdate;
            if (date != null) {
                this.refreshInterval = force ? 0L : AppPrefs.getRefreshInterval("RT-RefreshIntervalEvents");
                if (!this.loading && System.currentTimeMillis() - date.getTime() > this.refreshInterval) {
                    if (AppManager.isNetworkAvailable()) {
                        this.eventList = new JsonArray(100);
                        this.hasError = false;
                        this.pendingRequests = 0;
                        this.loading = true;
                        fetchUrl(0);
                    } else {
                        AppManager.showNoInternetAlert("Event information not available");
                    }
                }
            }
            return this.loading;
        }
        return false;
    }

    /**
     * Reads the config plist, trying the summer variant first in summer and falling back to
     * "Events"; with no config found, config stays null and no refresh can start.
     */
    public final void loadCachedEvents() {
        this.lastUpdate = new Date(0L);
        JsonObject jsonObject = null;
        if (AppManager.session.summer) {
            jsonObject = (JsonObject) DateUtils.loadPlist(null, "Events_summer");
        }
        if (jsonObject == null) {
            jsonObject = (JsonObject) DateUtils.loadPlist(null, "Events");
        }
        this.config = jsonObject;
        if (jsonObject != null) {
            this.eventGroups = (JsonArray) jsonObject.get("eventGroups");
            this.config.getBoolean("eventTypeICS");
            // The parser depends on config "dateFormat", so it is built only once a config is
            // found and before the forced refresh parses any feed.
            this.parser = new SimpleDateFormat(this.config.getString("dateFormat"));
            refreshIfStale(true);
        }
    }

    /**
     * Parses the text with the config date format and stores it as a DateConverter under the given
     * key; text that fails to parse, or a date at or before the epoch, leaves the key unset, and
     * an unset start makes addEvent drop the event.
     */
    public final void addParsedDate(String str, String str2) {
        try {
            Date parsedDate = this.parser.parse(str2);
            if (parsedDate.getTime() > 0L) {
                this.currentEvent.put(new DateConverter(parsedDate), str);
            }
        } catch (ParseException unused) {
        }
    }
}
