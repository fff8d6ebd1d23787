/*
 * Maintains the parking status shown by the app, using data from a bundled "Parking" plist plus,
 * when that plist sets usesFeed, the URLs in feedUrls, fetched one at a time. refreshIfStale
 * starts a run by clearing hadError and lotIndex and fetching index 0. Each onDownloaded or
 * onFailure then advances lotIndex and calls fetchFeed again until the index passes the end of the
 * list. There the run ends: it stamps lastRefreshDate only if no feed failed, and it broadcasts
 * parkingUpdatedAction so screens can redraw from parkingData.
 */
package app.core;

import android.content.IntentFilter;

import com.welriria.cells.EventReceiver;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import json.JsonArray;
import json.JsonObject;
import util.StringUtils;

public final class ParkingFeedManager implements DownloadListener {
    public static ParkingFeedManager instance = null;
    public static final String parkingUpdatedAction = StringUtils.buildString(new StringBuilder(), AppManager.appPackageName, ".parkingUpdated");

    public final JsonArray feedUrls = new JsonArray(1);
    public JsonObject parkingData;
    /**
     * Starts at epoch zero, so the first staleness check always passes.
     */
    public Date lastRefreshDate;
    /**
     * Set by refreshIfStale to zero when the refresh is forced, and otherwise to the stored
     * parking interval. It is also passed to the URL cache on each load.
     */
    public long refreshInterval;
    /**
     * True from the start of a run until fetchFeed passes the last URL. It stops overlapping runs.
     */
    public boolean loading;
    public int lotIndex;
    public boolean hadError;

    public static ParkingFeedManager getInstance() {
        if (instance == null)
            instance = new ParkingFeedManager();
        return instance;
    }

    public ParkingFeedManager() {
        final EventReceiver receiver = new EventReceiver(this, 14);
        final IntentFilter filter = new IntentFilter(".appToForeground");
        AppManager.broadcastManager.registerReceiver(receiver, filter);
        this.lastRefreshDate = new Date(0L);

        final String resortId = AppManager.session.getResortIdentifier();
        // The feed URL is keyed by the current resort identifier. Each entry in feedUrls is an
        // object with a "url" field.
        final String urlString = util.StringUtils.concat(
                "https://parking-admin.example/getParkingFeed?resortId=",
                resortId);
        final JsonObject feedUrl = new JsonObject();
        feedUrl.put(urlString, "url");
        feedUrls.add(feedUrl);

        this.parkingData = (JsonObject) DateUtils.loadPlist(null, "Parking");

        // When there is no bundled plist, an empty object is used and a forced refresh is
        // attempted at once.
        if (this.parkingData == null) {
            this.parkingData = new JsonObject();
            refreshIfStale(true);
        }
    }

    /**
     * A failed download marks the run as errored but still moves on to the next feed, so one bad
     * URL does not stop the rest.
     */
    @Override
    public final void onFailure() {
        this.hadError = true;
        ++this.lotIndex;
        this.fetchFeed(this.lotIndex);
    }

    /**
     * Null content counts as an error. JSON content replaces "lots" with only the lots whose
     * isActive is true. Any other content is parsed as XML, with external entities resolved to
     * empty input. In every case the next feed is then fetched.
     */
    @Override
    public final void onDownloaded(String content, String url) {
        if (content == null) {
            this.hadError = true;
        } else if (DateUtils.isJson(content)) {
            final JsonArray lots = (JsonArray) DateUtils.parseJson(content);
            if (lots != null) {
                final JsonArray activeLots = new JsonArray(lots.items.size());
                for (final JsonObject lot : (ArrayList<JsonObject>) lots.items) {
                    if (lot.getBoolean("isActive")) {
                        activeLots.add(lot);
                    }
                }
                this.parkingData.set(activeLots, "lots");
            }
        } else {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                final SAXParser sp = spf.newSAXParser();
                final XMLReader xr = sp.getXMLReader();
                // external entities resolve to nothing
                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                final NullFeedHandler handler = new NullFeedHandler();
                xr.setContentHandler(handler);
                xr.parse(new InputSource(new StringReader(content)));
            } catch (Exception e) {
                e.printStackTrace();
                this.hadError = true;
            }
        }
        ++this.lotIndex;
        this.fetchFeed(this.lotIndex);
    }

    /**
     * For "percentFull", only the first lot is used. If it is open and not given as a percentage,
     * the value is spotsFilled × 100 / capacity with integer division: 150 of 200 for a lot named
     * North gives "North:\n75% Full", and a capacity of zero shows 0%. "wheelChains" takes its
     * text from WeatherConditions, and any other key returns the item's own "value".
     */
    public final String formatParkingValue(final JsonObject item) {
        String s;
        final String key = item.getString("key");
        if (key != null && !key.isEmpty()) {
            if (key.equals("percentFull")) {
                final JsonArray lots = (JsonArray) this.parkingData.get("lots");
                if (lots != null && lots.items.size() > 0) {
                    final JsonObject lot0 = (JsonObject) lots.get(0);
                    if (lot0.getBoolean("isOpen")) {
                        int percentFullNum = 0;
                        if (lot0.getBoolean("isPercentage")) {
                            percentFullNum = lot0.getInt("percentageFull");
                        } else {
                            final int capacity = lot0.getInt("capacity");
                            if (capacity > 0) {
                                percentFullNum = lot0.getInt("spotsFilled") * 100 / capacity;
                            }
                        }
                        s = String.format("%s:\n%d%% Full", lot0.getString("name"), percentFullNum);
                    } else
                        s = StringUtils.concat(lot0.getString("name"), ":\nClosed");
                } else
                    s = "All Parking Closed";
                return s;
            } else if (key.equals("wheelChains")) {
                final WeatherConditions weather = WeatherConditions.getInstance();
                String value = weather.getDisplayValue(item);
                if (value == null)
                    value = "";
                s = "Chains:\n".concat(value);
                return s;
            }
        }
        s = item.getString("value");
        return s;
    }

    /**
     * Once past the last URL, the run ends. An errored run shows a toast and keeps the old
     * lastRefreshDate, so the next check retries. parkingUpdatedAction is sent in both cases.
     */
    public final void fetchFeed(final int feedIndex) {
        if (feedIndex < this.feedUrls.items.size()) {
            final JsonObject feed = (JsonObject) this.feedUrls.get(feedIndex);
            final String s = feed.getString("url");
            AppManager.urlCache.load(this, s, null, this.refreshInterval);
        } else {
            this.loading = false;
            if (this.hadError)
                AppManager.showToast(0, "Parking information may be incomplete");
            else
                this.lastRefreshDate = new Date();
            AppManager.sendEvent(parkingUpdatedAction);
        }
    }

    /**
     * Returns false without doing anything unless parkingData has usesFeed set. A run starts only
     * when none is loading and more than refreshInterval ms have passed since the last clean
     * refresh. With no network, an alert is shown instead. Returns whether a run is in progress.
     */
    public final boolean refreshIfStale(final boolean force) {
        if (this.parkingData != null && this.parkingData.getBoolean("usesFeed")) {
            this.refreshInterval = (force ? 0L : AppPrefs.getRefreshInterval("RT-RefreshIntervalParking"));
            if (!this.loading && System.currentTimeMillis() - this.lastRefreshDate.getTime() > this.refreshInterval) {
                if (AppManager.isNetworkAvailable()) {
                    this.hadError = false;
                    this.lotIndex = 0;
                    this.loading = true;
                    this.fetchFeed(0);
                } else
                    AppManager.showNoInternetAlert("Information not available");
            }
            return this.loading;
        }
        return false;
    }
}
