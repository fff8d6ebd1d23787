/*
 * Keeps the resort's webcam list and the bitmaps loaded for it, shared through public fields of a
 * lazily created singleton. Construction registers for foreground, season-switch and network-on
 * broadcasts and calls reloadCams, which picks a cams plist, derives the feed URL, loads the saved
 * cam list, requests each cam's setup, clears cached bitmaps and starts a feed fetch.
 * fetchCamsFeed sends a conditional request whose response goes to a NotificationHelper, and
 * parseCamsData turns JSON or XML feed text into entries appended to parsedCams. getCamImage
 * serves fresh cached bitmaps and otherwise starts loadCamImage, whose callback receives the
 * download.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.welriria.cells.EventReceiver;

import java.io.File;
import java.io.StringReader;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Request;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import util.StringUtils;
import helpers.NotificationHelper;

public final class WebcamManager {

    public static final String camsUpdatedAction = StringUtils.concat(new StringBuilder(), AppManager.appPackageName, ".camsUpdated");
    public static final String camUpdatedAction = StringUtils.concat(new StringBuilder(), AppManager.appPackageName, ".camUpdated");

    public static WebcamManager instance = null;

    /**
     * cams is indexed by cell number in every lookup here; parsedCams only receives entries built
     * by parseCamsData.
     */
    public json.JsonArray cams, parsedCams;
    public Date lastModified;
    public boolean fetching;
    public String feedUrl;
    public json.JsonObject camsRoot;
    /**
     * Holds cam bitmaps keyed "cam_image" plus the cell number, e.g. "cam_image3"; created with a
     * size argument of 20.
     */
    public final BoundedLruCache bitmapCache = new BoundedLruCache(20);

    
    public static WebcamManager getInstance() {
        if (instance == null) {
            instance = new WebcamManager();
        }
        return instance;
    }

    public WebcamManager() {
        EventReceiver eventReceiver = new EventReceiver(this, 5);
        IntentFilter filter = new IntentFilter(".appToForeground");
        filter.addAction(".switchSeason");
        filter.addAction(".networkOn");
        AppManager.broadcastManager.registerReceiver(eventReceiver, filter);
        // reloadCams resets lastModified to null, so the saved list's timestamp must be read after
        // it or the reload would wipe it.
        reloadCams();
        File f = new File(AppManager.filesDir, "CamsList.plist");
        if(f.exists()) {
            lastModified = new Date(f.lastModified());
        }
    }
    
    /**
     * Returns null when the cell is out of range, when the cam's "date" is older than the refresh
     * interval, or on a cache miss. For example, with an image dated 10 minutes ago and a
     * 15-minute interval, the cache is consulted; at 20 minutes it is not.
     */
    public final Bitmap getCamImage(int cell) {
        if (cell < cams.items.size()) {
            json.JsonObject camD = (json.JsonObject)cams.get(cell);
            String refreshName = String.format("cam_image%d", cell);
            
            //return already loaded image if recent enough
            Bitmap camImgI = null;
            if(System.currentTimeMillis() - camD.getLong("date") < AppPrefs.getRefreshInterval("RT-RefreshIntervalCams")) {
                camImgI = (Bitmap) bitmapCache.get(refreshName);
            }
            
            // A "request" entry on the cam marks a download in flight, so repeated calls while it
            // runs start no second load.
            if(camImgI == null && camD.get("request") == null) {
                if(AppManager.isNetworkAvailable()) {
                    camD.putString("active", "request");
                    loadCamImage(cell, false);
                }
                else {
                    //update app with no image
                    AppManager.sendNotification(camUpdatedAction, (int)(0x100 | cell), null);
                }
            }
            return camImgI;
        }
        return null;
    }
    
    /**
     * Picks placeholderURL or camURL by the flag and hands cell, cam entry and URL to the callback
     * so the result can be matched to its cell. Out-of-range cells do nothing.
     */
    public final void loadCamImage(final int cell, final boolean useplaceholder) {
        if (cell < cams.items.size()) {
            final json.JsonObject camD = (json.JsonObject)cams.get(cell);
            String url = camD.getString(useplaceholder ? "placeholderURL" : "camURL");
            AppManager.urlCache.fetchUrl(url, new ImageLoadCallback(this, cell, camD, url));
        }
    }
    
    /**
     * Yields null for an out-of-range id or a cam without a name.
     */
    public final String getCamName(int webcamId) {
        String ret = null;
        if(webcamId < cams.items.size()) {
            json.JsonObject n = (json.JsonObject)cams.get(webcamId);
            ret = n.getString("name");
        }
        return ret;
    }
    
    public final void fetchCamsFeed() {
        // Fetches only with a feed URL, no fetch already running, network present, and no recent
        // previous check.
        if(feedUrl != null && !fetching && AppManager.isNetworkAvailable() && !DateUtils.isRecent(null, AppPrefs.getDate("RT-CamsLastCheck"))) {
            // Set before enqueueing, so a second call while the request is out returns at the
            // guard above.
            fetching = true;
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(feedUrl);
            //if we have a previous mod then we include this so only return feed if mod
            if (lastModified != null) {
                //track last etag
                if (AppPrefs.prefs.contains("RT-CamsLastETag")) {
                    reqBuilder.header("If-None-Match", AppPrefs.getString("RT-CamsLastETag"));
                }
            }
            Request req = reqBuilder.build();
            AppManager.urlCache.enqueue(req, new NotificationHelper(this, 14));
        }
    }
    
    public final void reloadCams() {
        lastModified = null;
        // A summer session tries the Cams_summer plist first and falls back to Cams when it does
        // not load.
        camsRoot = (json.JsonObject)(AppManager.session.summer ? DateUtils.loadPlist(null, "Cams_summer") : null);
        if(camsRoot == null) {
            camsRoot = (json.JsonObject)DateUtils.loadPlist(null, "Cams");
        }
        
        if (camsRoot != null) {
            // With a "urls" list, cams come from the feed: the URL is the first entry's, or a
            // default built from the resort id when the list is empty, and the list starts from
            // the saved CamsList.plist or empty. Without it, cams come from the plist's "cams" and
            // feedUrl keeps its earlier value.
            json.JsonArray camUrlsA = (json.JsonArray)camsRoot.get("urls");
            if (camUrlsA != null) {
                if(camUrlsA.items.size() > 0) {
                    feedUrl = ((json.JsonObject)camUrlsA.get(0)).getString("url");
                }
                else {
                    feedUrl = util.StringUtils.concat("https://webcam-feed.example/getWebcamFeed?resortId=", AppManager.session.getResortIdentifier());
                }
                
                cams = (json.JsonArray)DateUtils.loadPlist(AppManager.filesDir, "CamsList.plist");
                if(cams == null) {
                    cams = new json.JsonArray(new json.JsonValue[0]);
                }

            }
            else {
                cams = (json.JsonArray)camsRoot.get("cams");
            }
            
            requestCamSetups();
            // Cell indexes may now point at different cams, so cached bitmaps keyed by cell are
            // dropped.
            bitmapCache.evictAll();
            fetchCamsFeed();
        }
    }
    
    public final void requestCamSetups() {
        if (AppManager.isNetworkAvailable()) {
            // Each cam with a setupURL gets its own request, and its handler is bound to that
            // cam's entry so the response updates the right cam.
            for(json.JsonValue anyCondState : (java.util.List<json.JsonValue>) cams.items) {
                json.JsonObject camD = (json.JsonObject)anyCondState;
                if(camD.getString("setupURL") != null) {
                    String setupUrl = camD.getString("setupURL");
                    ResponseHandler handler = new ResponseHandler(this, camD, 0);
                    try {
                        Request.Builder reqBuilder = new Request.Builder();
                        reqBuilder.url(setupUrl);
                        AppManager.urlCache.fetchCall(0, reqBuilder.build(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Returns true when the text parses as JSON, even if no cams were added, and for XML only when
     * parsing finishes without an exception.
     */
    public static boolean parseCamsData(WebcamManager m, String data) {
        boolean retval = false;
        SAXParserFactory spf = null;

        if(DateUtils.isJson(data)) {
            json.JsonValue j = DateUtils.parseJson(data);
            if(j != null) {
                //these services deliver an object holding a "WebCams" list
                if(AppManager.servicesStatus == 14 || AppManager.servicesStatus == 12) {
                    json.JsonArray jwa = (json.JsonArray)((json.JsonObject)j).get("WebCams");
                    for (json.JsonValue n : (java.util.List<json.JsonValue>) jwa.items) {
                        json.JsonObject o = (json.JsonObject)n;
                        json.JsonObject oCopy = new json.JsonObject();
                        
                        //set name
                        oCopy.put(o.get("Title"), "name");
                        
                        //set the url to the full image first if its a valid URL otherwise thumbnail
                        String fullImgUrl = o.getString("FullImageUrl");
                        if(URLUtil.isValidUrl(fullImgUrl)) {
                            oCopy.putString(fullImgUrl, "camURL");
                        }
                        else {
                            oCopy.putString(o.getString("ThumbnailUrl"), "camURL");
                        }
                        
                        //set control URL if present
                        oCopy.put(o.get("IframeUrl"), "controlURL");
                        
                        m.parsedCams.add(oCopy);
                        
                    }
                }
                else {
                    json.JsonArray jwa = (json.JsonArray) j;
                    for (json.JsonValue anyCondState : (java.util.List<json.JsonValue>) jwa.items) {
                        json.JsonObject o = (json.JsonObject)anyCondState;
                        // Inactive entries are skipped, and optional fields are copied only when
                        // non-empty.
                        if (o.getBoolean("isActive")) {
                            json.JsonObject oCopy = new json.JsonObject();
                            
                            oCopy.put(o.get("name"), "name");
                            String tstring = o.getString("shortName");
                            if (tstring != null && !tstring.isEmpty()) {
                                oCopy.put(o.get("shortName"), "camShortName");
                            }
                            oCopy.putString(o.getString("staticImageUrl"), "camURL");
                            tstring = o.getString("placeholderUrl");
                            if (tstring != null && !tstring.isEmpty()) {
                                oCopy.put(o.get("placeholderUrl"), "placeholderURL");
                            }
                            tstring = o.getString("streamingUrl");
                            if (tstring != null && !tstring.isEmpty()) {
                                // A stream URL containing "m3u8", e.g. one ending "live.m3u8",
                                // becomes videoURL; any other becomes controlURL.
                                oCopy.putString(tstring, tstring.contains("m3u8") ? "videoURL" : "controlURL");
                            }
                            
                            m.parsedCams.add(oCopy);
                        }
                    }
                }
                
            }
            
            retval = (j != null);
        }
        else {
            spf = SAXParserFactory.newInstance();
            
            try {
                SAXParser sp;
                XMLReader xr;
                sp = spf.newSAXParser();
                xr = sp.getXMLReader();
                // CameraXmlHandler receives the manager and fills it while the reader walks the
                // document.
                xr.setContentHandler(new CameraXmlHandler(m));
                //external entities resolve to nothing
                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                xr.parse(new InputSource(new StringReader(data)));   
                
            } catch (Exception e) {
                e.printStackTrace();
                // The flag marks failure here and is inverted below, so an exception yields false
                // and a clean parse true.
                retval = true;
            }
            
            retval = !retval;
        }
        
        return retval;
    }
}
