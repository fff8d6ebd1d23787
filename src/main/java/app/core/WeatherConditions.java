/*
 * Keeps a resort's weather, snow, lift and trail figures for display, filled from downloads that a
 * plist config describes. loadConfig builds dataItems, one object per config item with a
 * sourceKey, and values, which indexes those same objects by displayKey, so a value written
 * through either one shows in both. It then calls refresh, which clears every value, sets
 * pendingRequests to the number of URLs plus one, and loads each URL and the conditions URL
 * through the URL cache. Each onDownloaded or onFailure callback ends in finishLoad. When the
 * counter reaches zero, finishLoad derives dates, the alert and the lift and trail counts, and it
 * broadcasts conditionsUpdatedAction after every callback.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

import javax.xml.parsers.SAXParserFactory;

import json.DateConverter;
import json.JsonArray;
import json.JsonObject;
import json.JsonString;
import json.JsonValue;
import json.DoubleValue;
import com.welriria.cells.EventReceiver;
import util.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class WeatherConditions implements DownloadListener {
  /**
   * Seconds from the config's defaultRefresh times 1000, or 1800000 ms when that entry is absent;
   * static, so it is shared by all instances.
   */
  public static long defaultRefreshMillis;
  /**
   * Whether the source data is metric, read from the config's SIUnits. formatTemp compares it with
   * the display setting to decide on conversion, and the report URL uses it to choose the units.
   */
  public static boolean siUnits;
  public static final String conditionsUpdatedAction = StringUtils.buildString(new StringBuilder(), AppManager.appPackageName, ".conditionsUpdated");
  public static final String forecastUpdatedAction = StringUtils.buildString(new StringBuilder(), AppManager.appPackageName, ".forecastUpdated");
  public static WeatherConditions instance = null;
  public static final String[] iconSuffixes = {"_sunny", "_clear", "_partly_cloudy", "_cloudy", "", "_haze", "", "_light_rain", "_wind", "_fog", "_showers",
        "_rain", "_dust", "_frost", "_snow", "_storm", "_light_showers", "_heavy_showers", "_tropicalcyclone"};
  public JsonObject config;
  public String conditionsUrl;
  /**
   * Each date object holds a raw "value" and a "format"; convertToDate adds the parsed
   * "valueAsDate" that getTimeFor reads.
   */
  public JsonObject conditionsDate;
  public JsonObject snowDate;
  public JsonObject otherDate;
  public JsonObject forecastDate;
  public String mountainReportUrl;
  public JsonObject liftsAndTrails;
  /**
   * The config's "data" section, from which every data item, date object and lift and trail entry
   * is taken.
   */
  public JsonObject dataDict;
  /**
   * Every config item that has a sourceKey, in the order loadConfig adds them; downloaded values
   * are written into these objects.
   */
  public JsonArray dataItems;
  /**
   * The same item objects, keyed by displayKey. When two items share a displayKey, the later one
   * replaces the earlier here but both stay in dataItems.
   */
  public JsonObject values;
  public JsonArray forecasts;
  public JsonObject currentForecast;
  public int forecastDays;
  /**
   * Allocated with 10 slots on each refresh and indexed by forecast day.
   */
  public Drawable[] forecastIcons = null;
  /**
   * Set when a refresh issues its loads and cleared only when the last response is counted, so
   * refresh will not start a second round while one is running.
   */
  public boolean refreshing;
  /**
   * Set to the epoch by loadConfig so the first staleness check passes, and moved to now only when
   * a whole round finishes without an error.
   */
  public Date lastUpdate;
  public String alertMessage;
  public Drawable alertImage;
  public final String reportUrlFormat;
  public final SimpleDateFormat dateFormat;
  public Drawable icon;
  /**
   * URL of the response being handled; it is compared with conditionsUrl and mountainReportUrl to
   * choose the parsing branch and the forecast post-processing.
   */
  public String currentUrl;
  /**
   * Responses still expected in the current round; each callback lowers it by one through
   * finishLoad.
   */
  public int pendingRequests;
  public boolean hadError;
  /**
   * Emptied by clearSourceKeyFilter when a matching data item exists.
   */
  public String sourceKeyFilter;

  public WeatherConditions() {
    EventReceiver receiver = new EventReceiver(this, 6);
    // Two %s slots: the resort identifier and "metric" or "imperial", for example
    // "resorts/abc/mountain_reports?units=metric" after the base URL.
    reportUrlFormat = StringUtils.buildString(new StringBuilder(), AppManager.baseUrl, "resorts/%s/mountain_reports?units=%s");
    // The pattern is shared and reapplied before each use by convertToDate and onDownloaded, so
    // any new caller must also set its own pattern first.
    dateFormat = new SimpleDateFormat();
    IntentFilter filter = new IntentFilter(".appToForeground");
    filter.addAction(".switchSeason");
    filter.addAction(TrailStatusManager.trailsUpdatedAction);
    filter.addAction(LiftStatusStore.liftsUpdatedAction);
    AppManager.broadcastManager.registerReceiver(receiver, filter);
    // Runs last because loadConfig uses reportUrlFormat and dateFormat and starts a refresh, so
    // both final fields must already be assigned.
    loadConfig();
  }

  /**
   * Static helper taking the instance. It empties sourceKeyFilter as soon as any data item has the
   * given sourceKey and leaves it unchanged otherwise; addDisplayItem admits only items with a
   * sourceKey, so equals is never called on null here.
   */
  public static void clearSourceKeyFilter(WeatherConditions self, String key) {
    Iterator iterator = self.dataItems.items.iterator();
    while (iterator.hasNext()) {
      if (((JsonObject) iterator.next()).getString("sourceKey").equals(key)) {
        self.sourceKeyFilter = "";
        break;
      }
    }
  }

  /**
   * Copies SAX attribute values into data items. The attribute name is the item's sourceKey with
   * as many trailing characters removed as the suffix has, without checking that those characters
   * match it; a sourceKey no longer than the suffix is used whole.
   */
  public static void applyAttributes(WeatherConditions self, Attributes attributes, String suffix) {
    Iterator iterator = self.dataItems.items.iterator();
    while (iterator.hasNext()) {
      JsonObject item = (JsonObject) iterator.next();
      String sourceKey = item.getString("sourceKey");
      if (suffix != null && sourceKey.length() - suffix.length() > 0) {
        sourceKey = sourceKey.substring(0, sourceKey.length() - suffix.length());
      }
      String value = attributes.getValue(sourceKey);
      // An absent attribute leaves the item's earlier value in place.
      if (value != null) {
        item.putObject(value, "value");
      }
    }
  }

  /**
   * Null items and items without a sourceKey are skipped, which is why loops over dataItems can
   * read sourceKey without a null check. Only items that also carry a displayKey are indexed in
   * values.
   */
  public static void addDisplayItem(JsonObject item, JsonArray dataItems, JsonObject values) {
    if (item != null && item.getString("sourceKey") != null) {
      dataItems.add(item);
      if (item.map.containsKey("displayKey")) {
        values.put(item, item.getString("displayKey"));
      }
    }
  }

  /**
   * A prompt wins. Otherwise the key names a string resource with a season suffix; in winter, for
   * example, key "snowDepth" looks up "snowDepth_cell". A missing or empty key gives null.
   */
  public static String getCellTitle(JsonObject item) {
    if (item.map.containsKey("prompt")) {
      return item.getString("prompt");
    }
    String key = item.getString("key");
    if (key == null || key.isEmpty()) {
      return null;
    }
    return AppManager.getStringByName(key + (AppManager.session.summer ? "_cell_s" : "_cell"));
  }

  /**
   * Parses the numbers in the text. One number, or two equal ones, give a single formatted depth.
   * Two different numbers give a range: the part of the first formatted depth before its first
   * space, a dash, then the full second depth, for example "10-20 cm". No numbers or any exception
   * give null.
   */
  public static String formatSnow(String value) {
    try {
      float[] f = DateUtils.parseNumbers(value);
      if (f.length > 0) {
        value = DateUtils.formatSnowDepth(1.0f * f[0], siUnits);
        if (f.length > 1 && f[0] != f[1]) {
          return value.split(" ")[0] + "-" + DateUtils.formatSnowDepth(f[1] * 1.0f, siUnits);
        }
        return value;
      }
      return null;
    } catch (Exception e) {
    }
    return null;
  }

  public final void finishLoad() {
    // Each callback calls this once, so the counter reaches zero only after the last of the
    // pendingRequests responses.
    int remaining = this.pendingRequests - 1;
    this.pendingRequests = remaining;
    if (remaining == 0) {
      // Because lastUpdate is not advanced after an error, the round stays stale and the next
      // non-forced refresh tries again.
      if (this.hadError) {
        AppManager.showToast(0, "Conditions information may be incomplete");
      } else {
        this.lastUpdate = new Date();
      }
      // Builds a snow3 entry from snow1 and snow2 as a low-high range; for example 30 and 12 give
      // "12-30", and equal values give a single number.
      if (AppManager.servicesStatus == 7 && !AppManager.session.summer) {
        int snow1 = this.values.getObject("snow1").getInt("value");
        int snow2 = this.values.getObject("snow2").getInt("value");
        String value = snow1 != snow2
              ? String.format("%d-%d", snow1 > snow2 ? snow2 : snow1, snow1 > snow2 ? snow1 : snow2)
              : String.format("%d", snow1);
        JsonObject snow3Jobj = new JsonObject();
        snow3Jobj.putObject("snow3", "displayKey");
        snow3Jobj.putObject(value, "value");
        this.values.put(snow3Jobj, "snow3");
      }
      // conditionsDate is converted first because snowDate and otherDate fall back to its
      // valueAsDate when they carry no value of their own.
      convertToDate(this.conditionsDate);
      if (this.snowDate.getString("value") != null) {
        convertToDate(this.snowDate);
      } else {
        this.snowDate.put(this.conditionsDate.get("valueAsDate"), "valueAsDate");
      }
      if (this.otherDate.getString("value") != null) {
        convertToDate(this.otherDate);
      } else {
        this.otherDate.put(this.conditionsDate.get("valueAsDate"), "valueAsDate");
      }
      // Raises the alert when the snow date passes the same-day check and the watched value
      // exceeds triggerThreshold; for example 15 against a threshold of 10 gives the display
      // value, a space, then the prompt.
      JsonObject dicObj = (JsonObject) this.config.get("triggerDictionary");
      if (dicObj != null) {
        String previousMessage = this.alertMessage;
        float f = this.values.getObject(dicObj.getString("key")).getFloat("value");
        if (DateUtils.isSameDay(null, getTimeFor("snowTime")) && f > dicObj.getFloat("triggerThreshold")) {
          this.alertMessage = StringUtils.concat(getDisplayValue(dicObj), " ", dicObj.getString("prompt"));
          this.alertImage = AppManager.getDrawableNamed(dicObj.getString("alertImage"));
        } else {
          this.alertMessage = null;
          this.alertImage = null;
        }
        // The tile event fires only when the alert appears or disappears, not when its text
        // changes while it stays set.
        if ((previousMessage == null && this.alertMessage != null) || (previousMessage != null && this.alertMessage == null)) {
          AppManager.sendEvent(".tileMessageUpdated");
        }
      }
      // When a configured count arrives with no value, it is filled from the lift and trail
      // stores.
      JsonObject liftsOpenObj = (JsonObject) this.liftsAndTrails.get("liftsOpen");
      if (liftsOpenObj.map.containsKey("sourceKey") && liftsOpenObj.getString("value") == null) {
        liftsOpenObj.put(LiftStatusStore.lastStatus, "value");
      }
      JsonObject trailsOpenObj = (JsonObject) this.liftsAndTrails.get("trailsOpen");
      if (trailsOpenObj.map.containsKey("sourceKey") && trailsOpenObj.getString("value") == null) {
        trailsOpenObj.put(TrailStatusManager.getInstance().openTrailCount, "value");
      }
      JsonObject trailsGroomedObj = (JsonObject) this.liftsAndTrails.get("trailsGroomed");
      if (trailsGroomedObj.map.containsKey("sourceKey") && trailsGroomedObj.getString("value") == null) {
        trailsGroomedObj.put(TrailStatusManager.getInstance().groomedTrailCount, "value");
      } else {
        // A groomed value from the download, or an item without a sourceKey, is cut down to the
        // first match of the number pattern; with no match the value is left as is.
        String groomedB = trailsGroomedObj.getString("value");
        ArrayList arrayList = new ArrayList(2);
        if (groomedB != null) {
          Matcher matcher = DateUtils.numberPattern.matcher(groomedB);
          while (matcher.find()) {
            arrayList.add(matcher.group());
          }
        }
        String[] numbers = (String[]) arrayList.toArray(new String[arrayList.size()]);
        if (numbers.length > 0) {
          trailsGroomedObj.putObject(numbers[0], "value");
        }
      }
      // refreshing is cleared only at zero, so refresh stays blocked until every response has been
      // counted.
      this.refreshing = false;
    }
    // Sent after every callback and not only the last, so listeners see partial data as responses
    // arrive.
    AppManager.sendEvent(conditionsUpdatedAction);
  }

  public final String getBulletin() {
    // Expects values to hold an item whose displayKey is "bulletin"; its text is wrapped in a
    // paragraph with class "bulletin" for HTML display.
    String bulletin = ((JsonObject) this.values.get("bulletin")).getString("value");
    if (bulletin != null) {
      return util.StringUtils.concat("<p class=\"bulletin\">", bulletin, "</p>");
    }
    return null;
  }

  /**
   * Maps the four time keys to their date objects. An unknown key, or a date not yet converted,
   * gives null.
   */
  public final Date getTimeFor(String key) {
    JsonObject dateObj = null;
    if ("forecastTime".equals(key)) {
      dateObj = this.forecastDate;
    } else if ("conditionsTime".equals(key)) {
      dateObj = this.conditionsDate;
    } else if ("snowTime".equals(key)) {
      dateObj = this.snowDate;
    } else if ("otherTime".equals(key)) {
      dateObj = this.otherDate;
    }
    DateConverter date = dateObj != null ? (DateConverter) dateObj.get("valueAsDate") : null;
    if (date != null) {
      return date.date;
    }
    return null;
  }

  public final String formatTemp(String text, boolean precise) {
    float d;
    if (text != null && !text.isEmpty()) {
      d = new JsonString(text).floatValue();
    } else {
      d = Float.NaN;
    }
    // Example: a source value of 50 shown in metric becomes (50 - 32) * 0.5555 = 9.999, printed as
    // "10.0 °C" when precise. Going the other way, 10 becomes 10 / 0.5555 + 32 ≈ 50.0, printed as
    // "50 °F".
    boolean sourceSiUnits = siUnits;
    boolean showTempUnit = this.config.getBoolean("showTempUnit");
    // Null, empty or non-numeric text gives an empty string rather than null.
    if (Float.isNaN(d)) {
      return "";
    }
    boolean metric = DateUtils.useMetric;
    // convert when the source units differ from the display units
    if (metric != sourceSiUnits) {
      if (metric) {
        d = (d - 32.0f) * 0.5555f;
      } else {
        d = d / 0.5555f + 32.0f;
      }
    }
    // Fahrenheit is always shown in whole degrees; precise adds one decimal only for metric.
    return showTempUnit
          ? String.format(metric ? precise ? "%.1f °C" : "%.0f °C" : "%.0f °F", new Object[] { d })
          : String.format(metric && precise ? "%.1f °" : "%.0f °", new Object[] { d });
  }

  /**
   * With value "12", 40 counted trails and an empty suffix this gives "12/40". When
   * hidetrailstotal is set, or no trails are counted, it gives "12". A null value gives null.
   */
  public final String formatTrailsTotal(String value, String suffix) {
    if (value == null) {
      return null;
    }
    if (!this.config.getBoolean("hidetrailstotal")) {
      int i = TrailStatusManager.getInstance().countedTrails;
      if (i > 0) {
        return String.format("%s/%d%s", value, i, suffix);
      }
    }
    return value.concat(suffix);
  }

  /**
   * Lazily creates the single instance. Its constructor registers the receiver and loads the
   * config, so the first call also starts a refresh.
   */
  public static WeatherConditions getInstance() {
    if (instance == null) {
      instance = new WeatherConditions();
    }
    return instance;
  }

  /**
   * Open lifts over the store's lift count, for example "8/14"; null until a liftsOpen value
   * exists.
   */
  public final String liftsOpenSummary(String suffix) {
    String liftsOpen = this.liftsAndTrails.getObject("liftsOpen").getString("value");
    if (liftsOpen != null) {
      return String.format("%s/%d%s", liftsOpen, LiftStatusStore.getInstance().liftCount, suffix);
    }
    return null;
  }

  public final void loadConfig() {
    this.lastUpdate = new Date(0L);
    // The summer season reads the "Conditions_summer" plist instead of "Conditions".
    JsonObject jsonObject = (JsonObject) DateUtils.loadPlist(
          null,
          AppManager.session.summer ? "Conditions_summer" : "Conditions");
    this.config = jsonObject;
    if (jsonObject != null) {
      siUnits = jsonObject.getBoolean("SIUnits");
      DoubleValue refreshValue = (DoubleValue) this.config.get("defaultRefresh");
      // For example, a defaultRefresh of 900 seconds becomes 900000 ms.
      defaultRefreshMillis = refreshValue != null ? (long) (refreshValue.value * 1000L) : 1800000L;
      Iterator it = this.config.getArray("urls").items.iterator();
      while (it.hasNext()) {
        JsonObject urlItem = (JsonObject) it.next();
        // Only the first URL containing "rt-leaderboards" is rewritten into the mountain report
        // URL. onDownloaded later compares responses against the stored mountainReportUrl.
        if (urlItem.getString("url").contains("rt-leaderboards")) {
          String[] args = new String[2];
          args[0] = AppManager.session.getResortIdentifier();
          args[1] = siUnits ? "metric" : "imperial";
          this.mountainReportUrl = String.format(this.reportUrlFormat, args);
          urlItem.putObject(this.mountainReportUrl, "url");
          break;
        }
      }
      JsonObject dataDictObj = (JsonObject) this.config.get("data");
      this.dataDict = dataDictObj;
      if (dataDictObj != null) {
        this.forecastDate = (JsonObject) dataDictObj.get("forecastDate");
        this.conditionsDate = (JsonObject) this.dataDict.get("conditionsDate");
        this.snowDate = (JsonObject) this.dataDict.get("snowDate");
        this.otherDate = (JsonObject) this.dataDict.get("otherDate");
        // Expects a "forecasts" entry with numberOfDays, which caps some forecast parsers and
        // sizes the forecasts array.
        this.forecastDays = this.dataDict.getObject("forecasts").getInt("numberOfDays");
        this.forecasts = new JsonArray(this.forecastDays);
        this.liftsAndTrails = (JsonObject) this.dataDict.get("liftsAndTrails");
        JsonArray dataItems = new JsonArray(50);
        JsonObject values = new JsonObject();
        // The order of these calls sets the order of dataItems and decides which item wins when
        // two share a displayKey in values.
        addDisplayItem((JsonObject) this.dataDict.get("conditionsDate"), dataItems, values);
        addDisplayItem((JsonObject) this.dataDict.get("snowDate"), dataItems, values);
        addDisplayItem((JsonObject) this.dataDict.get("otherDate"), dataItems, values);
        for (Object info : this.dataDict.getArray("info").items) {
          addDisplayItem((JsonObject) info, dataItems, values);
        }
        for (Object area : this.dataDict.getArray("areas").items) {
          JsonObject areaItem = (JsonObject) area;
          JsonArray snowArray = (JsonArray) areaItem.get("snow");
          if (snowArray != null) {
            for (Object snow : snowArray.items) {
              addDisplayItem((JsonObject) snow, dataItems, values);
            }
          }
          addDisplayItem((JsonObject) areaItem.get("areaName"), dataItems, values);
          addDisplayItem((JsonObject) areaItem.get("temperature"), dataItems, values);
          addDisplayItem((JsonObject) areaItem.get("wind"), dataItems, values);
          addDisplayItem((JsonObject) areaItem.get("precis"), dataItems, values);
        }
        JsonArray textSets = this.dataDict.getArray("textSets");
        if (textSets != null) {
          for (Object textSet : textSets.items) {
            JsonObject textSetItem = (JsonObject) textSet;
            addDisplayItem((JsonObject) textSetItem.get("title"), dataItems, values);
            for (Object setItem : textSetItem.getArray("items").items) {
              addDisplayItem((JsonObject) setItem, dataItems, values);
            }
          }
        }
        // Lift and trail items are added in the map's own iteration order.
        for (Object lf : this.liftsAndTrails.map.values()) {
          addDisplayItem((JsonObject) lf, dataItems, values);
        }
        JsonArray webSets = this.dataDict.getArray("webSets");
        if (webSets != null) {
          for (Object webSet : webSets.items) {
            addDisplayItem((JsonObject) webSet, dataItems, values);
          }
        }
        JsonObject specialItems = this.dataDict.getObject("specialItems");
        if (specialItems != null) {
          for (Object special : specialItems.map.values()) {
            addDisplayItem((JsonObject) special, dataItems, values);
          }
        }
        this.dataItems = dataItems;
        this.values = values;
        ResortConfig resort = AppManager.session;
        int forecastDays = this.forecastDays;
        JsonObject sessionConfig = resort.config;
        String localUrl;
        // A summerWeatherURL is used only in summer and only when present; otherwise weatherURL is
        // used.
        if (resort.summer && sessionConfig.get("summerWeatherURL") != null) {
          localUrl = sessionConfig.getString("summerWeatherURL");
        } else {
          localUrl = sessionConfig.getString("weatherURL");
        }
        // without a configured weather URL the NOAA forecast service is used
        this.conditionsUrl = (localUrl == null || localUrl.isEmpty())
              ? StringUtils.concatNumber(forecastDays, "&Submit=Submit",
                    util.StringUtils.concat("https://graphical.weather.gov/xml/SOAP_server/ndfdSOAPclientByDay.php?whichClient=NDFDgenByDay&lat=",
                          sessionConfig.getString("latitude"), "&lon=", sessionConfig.getString("longitude"), "&format=24+hourly&numDays="))
              : localUrl;
      }
      // A forced refresh ignores lastUpdate and starts loading at once.
      refresh(true);
    }
  }

  public final boolean refresh(boolean force) {
  boolean running = false;
  if (this.config != null) {
  // Forcing sets the interval to zero, both for the staleness check here and for the cache age
  // passed to each load.
  long rfrsh = force ? 0L : AppPrefs.getRefreshInterval("RT-RefreshIntervalConditions");
  if (!this.refreshing && System.currentTimeMillis() - this.lastUpdate.getTime() > rfrsh) {
      // Forecasts, icons and every item value are cleared before the network check, so with no
      // network the values stay empty until a later refresh.
      this.forecasts.clear();
      this.forecastIcons = new Drawable[10];
      Iterator it = this.dataItems.items.iterator();
      while (it.hasNext()) {
        ((JsonObject) it.next()).remove("value");
      }
    if (AppManager.isNetworkAvailable()) {
        LiftStatusStore.getInstance().refresh(false);
        TrailStatusManager.getInstance().refreshIfStale(false);
        JsonArray localUrls = (JsonArray) this.config.get("urls");
        this.hadError = false;
        this.refreshing = true;
        // One request per configured URL plus one for conditionsUrl. The counter and flags are set
        // before any load is issued, so every callback decrements from the full count.
        this.pendingRequests = localUrls.items.size() + 1;
        AppManager.urlCache.load(this, this.conditionsUrl, null, rfrsh);
      Iterator it2 = localUrls.items.iterator();
    while (it2.hasNext()) {
        JsonObject item = (JsonObject) it2.next();
        AppManager.urlCache.load(this, item.getString("url"), (JsonObject) item.get("headers"), rfrsh);
      }
    } else {
        AppManager.showNoInternetAlert("Current conditions not available");
      }
    }
  // True while a round is in progress, whether it was started by this call or earlier.
  running = this.refreshing;
  }
  return running;
  }

  /**
   * Only the first item with the matching sourceKey is updated; later duplicates keep their
   * values, and no match changes nothing.
   */
  public final void setSourceValue(Object value, String sourceKey) {
  Iterator it = this.dataItems.items.iterator();
  while (it.hasNext()) {
    JsonObject item = (JsonObject) it.next();
    if (item.getString("sourceKey").equals(sourceKey)) {
        item.putObject(value, "value");
      break;
    }
  }
  }

  /**
   * For every item whose sourceKey is a key of the given object, the item's value becomes that
   * entry as a string; items with no matching key are left as they are.
   */
  public final void copyValues(JsonObject values) {
  Iterator it = this.dataItems.items.iterator();
  while (it.hasNext()) {
    JsonObject item = (JsonObject) it.next();
    String sourceKey = item.getString("sourceKey");
    if (values.map.containsKey(sourceKey)) {
    item.putObject(values.getString(sourceKey), "value");
  }
  }
  }

  @Override
  public final void onFailure() {
    // A failed request still counts toward pendingRequests, and marks the round as incomplete.
    this.hadError = true;
    finishLoad();
  }

  @Override
  public final void onDownloaded(String data, String url) {
  // A null body is recorded as an error, but the conditions post-processing and finishLoad below
  // still run.
  if (data == null) {
    this.hadError = true;
  } else {
    this.currentUrl = url;
    JsonObject dict = null;
    // Anything recognised or parsed as JSON takes this branch; everything else is parsed as XML
    // below.
    if (DateUtils.isJson(data) || DateUtils.parseJson(data) != null) {
      try {
        int i;
        JsonValue parsed = DateUtils.parseJson(data);
        if (parsed instanceof JsonObject) {
          dict = (JsonObject) parsed;
        }
        // The conditions URL carries forecasts, and for some services current values as well;
        // every other URL carries current values only.
        if (this.currentUrl.equals(this.conditionsUrl)) {
          int service = AppManager.servicesStatus;
          if (service == 7) {
            this.forecastDate.put(dict.get("updatedAt"), "value");
            // Dates in this summary are plain year-month-day strings. At most forecastDays entries
            // are taken, and each icon goes into the slot matching its day.
            this.dateFormat.applyPattern("y-M-d");
            JsonArray summary = dict.getArray("summary");
            for (i = 0; i < summary.items.size(); i++) {
              JsonObject summaryItem = (JsonObject) summary.get(i);
              this.currentForecast = new JsonObject();
              this.currentForecast.putObject(this.dateFormat.parse(summaryItem.getString("valid")), "time");
              this.currentForecast.putObject(summaryItem.getString("dailyHighTemp"), "max");
              this.currentForecast.putObject(summaryItem.getString("overnightLowTemp"), "min");
              this.currentForecast.putObject("Snow: " + DateUtils.formatSnowDepth(summaryItem.getFloat("dailySnowTotal"), siUnits), "summary");
              this.forecastIcons[i] = AppManager.getDrawableNamed(summaryItem.getString("dailyIcon").toLowerCase());
              this.forecasts.add(this.currentForecast);
              if (this.forecasts.items.size() == this.forecastDays) {
                break;
              }
            }
          } else if (service == 27) {
            // Every listed day is taken with no cap, and the report's current weather, location
            // values and comment fill data items as well.
            JsonArray days = dict.getObject("report").getObject("forecast").getArray("days");
            int size = days.items.size();
            for (i = 0; i < size; i++) {
              JsonObject dailyItem = (JsonObject) days.get(i);
              this.currentForecast = new JsonObject();
              this.currentForecast.putObject(IsoDates.fromString(dailyItem.getString("date")), "time");
              this.currentForecast.putObject(dailyItem.getString("minTemperature"), "min");
              this.currentForecast.putObject(dailyItem.getString("maxTemperature"), "max");
              this.currentForecast.putObject(dailyItem.getString("summary"), "summary");
              String iconName = dailyItem.getObject("icon").getString("class").replace("-", "_");
              this.forecastIcons[i] = AppManager.getDrawableNamed(iconName);
              this.forecasts.add(this.currentForecast);
            }
            JsonObject cond = dict.getObject("report").getObject("currentConditions");
            copyValues(cond.getObject("weather"));
            copyValues(cond.getObject("resortLocations").getObject("location"));
            setSourceValue(cond.getObject("report").getObject("comment").getString("comments"), "info");
          } else if (service == 17) {
            JsonObject opencastObj = (JsonObject) dict.get("forecasts");
            this.forecastDate.put(opencastObj.get("timestamp"), "value");
            // entry "1" is skipped
            for (int day = 0; this.forecasts.items.size() < 3; day++) {
              JsonObject dayObj = (JsonObject) opencastObj.get(String.format("%d", new Object[] { Integer.valueOf(day) }));
              if (dayObj == null) {
                break;
              }
              if (day != 1) {
                this.currentForecast = new JsonObject();
                this.currentForecast.put(new DateConverter(new Date(System.currentTimeMillis() + (AppManager.ONE_DAY_MS * this.forecasts.items.size()))), "time");
                JsonObject conditions = dayObj.getObject("conditions").getObject("temperature");
                if (conditions.map.containsKey("low")) {
                  this.currentForecast.putObject(conditions.getObject("low").getString("metric"), "min");
                }
                if (conditions.map.containsKey("high")) {
                  this.currentForecast.putObject(conditions.getObject("high").getString("metric"), "max");
                }
                this.currentForecast.put(dayObj.get("summary"), "summary");
                // The icon is only recorded as a URL here; it is fetched during post-processing
                // below.
                String iconUrl = String.format("https://alpinefx.rwdi.com/images/wx_icons/%s.gif", new Object[] { dayObj.get("iconcode") });
                this.currentForecast.putObject(iconUrl, "iconURL");
                this.forecasts.add(this.currentForecast);
              }
            }
            JsonObject snowReport = (JsonObject) dict.get("snowreport");
            // Each snow report field stores its metric reading under the matching sourceKey.
            setSourceValue(snowReport.get("timestamp"), "last_updated");
            setSourceValue(snowReport.get("summary"), "notes");
            setSourceValue(snowReport.getObject("overnight").get("metric"), "overnight");
            setSourceValue(snowReport.getObject("past24Hours").get("metric"), "past24Hours");
            setSourceValue(snowReport.getObject("historical").get("metric"), "historical");
            setSourceValue(snowReport.getObject("settledBase").get("metric"), "settledBase");
            setSourceValue(snowReport.getObject("seasonTotal").get("metric"), "seasonTotal");
            setSourceValue(snowReport.getObject("paris_overnight").get("metric"), "paris_overnight");
            setSourceValue(snowReport.getObject("paris_24hr").get("metric"), "paris_24hr");
            setSourceValue(snowReport.getObject("paris_xdays").get("metric"), "paris_xdays");
            setSourceValue(snowReport.getObject("paris_base").get("metric"), "paris_base");
            setSourceValue(snowReport.getObject("paris_snowfall").get("metric"), "paris_snowfall");
            setSourceValue(snowReport.getObject("village_temp").get("metric"), "village_temp");
          }
        } else {
          // Other URLs are parsed by service status, and for some statuses by a fragment of the
          // URL.
          i = AppManager.servicesStatus;
          if (i == 15) {
            copyValues((JsonObject) dict.getArray("items").get(0));
          } else if (i == 13) {
            if (this.currentUrl.contains("snow-override.json")) {
              copyValues(dict);
            } else if (this.currentUrl.contains("FCSnowReport.json")) {
              copyValues((JsonObject) dict.get("Patrol"));
            } else if (this.currentUrl.contains("EDM-FallsCreek.json")) {
              copyValues(dict);
            }
          } else if (i == 7) {
            copyValues(dict);
            copyValues(dict.getObject("snow_report"));
          } else if (i == 3) {
            // This response's top level is an array, and only its first element is read.
            JsonObject wundergroundObj = (JsonObject) ((JsonArray) parsed).get(0);
            setSourceValue(wundergroundObj.getString("modified"), "modified");
            setSourceValue(wundergroundObj.getString("message_of_the_day"), "message_of_the_day");
            copyValues(wundergroundObj.getObject("snow_conditions"));
            copyValues(wundergroundObj.getObject("current_weather").getObject("daily"));
            setSourceValue(wundergroundObj.getObject("current_weather").getObject("daily").getArray("weather").getObject(0).getString("main"), "conditions");
          } else {
            if (this.currentUrl.equals(this.mountainReportUrl)) {
              // Values from the first snow report are copied after the report's own, so they
              // replace any keys the two share.
              JsonObject reportObj = dict.getObject("mountain_report");
              copyValues(reportObj);
              JsonArray snowReports = reportObj.getArray("snow_reports");
              if (snowReports.items.size() > 0) {
                copyValues((JsonObject) snowReports.get(0));
              }
            } else if (this.currentUrl.contains("openweathermap.org")) {
              copyValues((JsonObject) dict.getArray("weather").get(0));
              copyValues((JsonObject) dict.get("main"));
              copyValues((JsonObject) dict.get("wind"));
              setSourceValue(dict.getString("dt"), "unixDateKey");
              // The icon value is written back with an "ow" prefix, for example "01d" becomes
              // "ow01d"; the object is shared, so the data item changes too.
              JsonObject ow = this.values.getObject("weatherIcon");
              if (ow != null) {
                ow.putObject("ow" + ow.getString("value"), "value");
              }
            } else if (this.currentUrl.contains("earthnetworks.azure")) {
              copyValues(dict.getObject("observation"));
            } else if (this.currentUrl.contains("water.noaa")) {
              // For example, an observed primary of 3.2 gives "3.2 Ft".
              setSourceValue(String.format("%s Ft", dict.getObject("status").getObject("observed").get("primary")), "waterLevel");
            }
          }
        }
      } catch (Exception e) {
        // Any JSON handling exception is printed and swallowed without setting hadError, so that
        // response still counts as a success.
        e.printStackTrace();
      }
    } else {
      if (!this.currentUrl.equals(this.conditionsUrl)) {
        // The config entry for this URL supplies blockStart and blockEnd.
        JsonArray urls = (JsonArray) this.config.get("urls");
        Iterator iterator = urls.items.iterator();
        while (iterator.hasNext()) {
          JsonObject o = (JsonObject) iterator.next();
          if (this.currentUrl.equals(o.getString("url"))) {
            dict = o;
            break;
          }
        }
        String blockStart = dict.getString("blockStart");
        if (blockStart != null && !blockStart.isEmpty()) {
          int start = DateUtils.findIndex(blockStart, data);
          if (start >= 0) {
            String blockEnd = dict.getString("blockEnd");
            int end = blockEnd != null ? data.indexOf(blockEnd, start) : -1;
            if (end >= 0) {
              // Keeps the text from the block start through the end of blockEnd and wraps it in
              // one root element so SAX accepts it; for example, a start at 100 and "</table>"
              // found at 500 keep characters 100 to 507. Without both markers the whole body is
              // parsed.
              data = util.StringUtils.concat("<exx>", data.substring(start, blockEnd.length() + end), "</exx>");
            }
          }
        }
      } else if (AppManager.servicesStatus == 7) {
        String provider = this.config.getString("forecastArea");
        if (provider != null) {
          // The 20 characters after the 16-character issue-time tag become the forecast date, and
          // the body is narrowed to the area element whose aac equals forecastArea.
          int p = data.indexOf("<issue-time-utc>");
          if (p >= 0) {
            this.forecastDate.putObject(data.substring(p + 16, p + 36), "value");
          }
          int c = data.indexOf("<area aac=\"" + provider + "\"");
          if (c >= 0) {
            int j = data.indexOf("</area>", c);
            if (j >= 0) {
              data = data.substring(c, j + 6);
            }
          }
        }
      }
      SAXParserFactory parserFactory = SAXParserFactory.newInstance();
      try {
        XMLReader reader = parserFactory.newSAXParser().getXMLReader();
        try {
          // Asks the parser not to load external entities; a parser that rejects these features
          // parses with its defaults.
          reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
          // the parser may not support these features
        }
        // The handler fills values and signals through SAXException messages.
        reader.setContentHandler(new WeatherSaxHandler(this));
        StringReader stringReader = new StringReader(data);
        InputSource inputSource = new InputSource(stringReader);
        reader.parse(inputSource);
      } catch (SAXException e) {
        String message = e.getMessage();
        // "__DataDone" is a normal early stop and not an error. "__InvalidData" drops the cached
        // conditions data and resets its time so the next load fetches it again. Any other message
        // marks the round as incomplete.
        if (!message.equals("__DataDone")) {
          if (message.equals("__InvalidData")) {
            HashMap entry = AppManager.urlCache.entryFor(this.conditionsUrl);
            entry.remove("data");
            entry.put("lastUpdate", new Date(0L));
          }
          this.hadError = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
        this.hadError = true;
      }
    }
  }
  // Runs for every conditions response, including empty or failed ones: it converts the forecast
  // date, adds weekday names such as "Monday", and starts each remote icon fetch with its forecast
  // index.
  if (this.currentUrl.equals(this.conditionsUrl)) {
    convertToDate(this.forecastDate);
    this.dateFormat.applyPattern("EEEE");
    int index = 0;
    for (Object forecast : this.forecasts.items) {
      JsonObject forecastItem = (JsonObject) forecast;
      DateConverter date = (DateConverter) forecastItem.get("time");
      if (date != null) {
        forecastItem.putObject(this.dateFormat.format(date.date), "dayName");
      }
      String iconURL = forecastItem.getString("iconURL");
      if (iconURL != null) {
        RemoteLoader.fetchUrl(iconURL, new IconLoadCallback(this, index));
      }
      index++;
    }
  }
  // Reached exactly once per download callback, which keeps pendingRequests in step with the
  // requests issued.
  finishLoad();
  }

  /**
   * Expects a "format" entry whenever a value is set. "unixTime" values are seconds, so 60 becomes
   * 60000 ms after the epoch. Values ending in Z are read as ISO dates, and all others use the
   * format as a date pattern. A failed parse leaves valueAsDate unchanged, and a missing value
   * does nothing.
   */
  public final void convertToDate(JsonObject jsonObject) {
    String valueStr = jsonObject.getString("value");
    if (valueStr != null) {
      if (jsonObject.getString("format").equals("unixTime")) {
        jsonObject.putObject(new Date(jsonObject.getLong("value") * 1000L), "valueAsDate");
      } else if (valueStr.endsWith("Z")) {
        jsonObject.putObject(IsoDates.fromString(valueStr), "valueAsDate");
      } else {
        this.dateFormat.applyPattern(jsonObject.getString("format"));
        try {
          jsonObject.putObject(this.dateFormat.parse(valueStr), "valueAsDate");
          return;
        } catch (Exception exception) {
          exception.printStackTrace();
          return;
        }
      }
    }
  }

  /**
   * Shows the icon of a cell key (weatherIcon): the downloaded forecast icon when the key's value
   * comes from the forecast and has arrived, otherwise the local drawable named by its value,
   * tinted like the cell. A key with no value clears the image.
   */
  public final void setImage(android.widget.ImageView view, JsonObject key, int tintColor) {
    JsonObject entry = this.values.getObject(key.getString("key"));
    // entry is the shared item object, so its sourceKey and value reflect the latest download.
    if (entry != null && "forecastIcon".equals(entry.getString("sourceKey")) && this.icon != null) {
      view.setImageDrawable(this.icon);
      return;
    }
    String name = entry != null ? entry.getString("value") : null;
    view.setImageDrawable(name != null ? AppManager.getTintedDrawableNamed(tintColor, name) : null);
  }

  public final String getDisplayValue(JsonObject item) {
    String key = item.getString("key");
    // A "key" wins over a displayKey. With neither, the item's raw value is returned unformatted.
    String displayKey = key != null ? key : item.getString("displayKey");
    if (displayKey == null || displayKey.isEmpty()) {
      return item.getString("value");
    }
    // A lift name looks up that lift by liftID. Status indexes statusNames: status 1 gives "name
    // (hours)", status 0 gives "name (Hours hours)", and any other status gives the name alone.
    // Hours come from liftHours, or from times when liftHours is absent. An unknown lift gives
    // "??", and an item without a lift name gives the "open/total" summary.
    if (displayKey.startsWith("liftsOpen")) {
      String hours;
      String liftName = item.getString("liftName");
      if (liftName != null) {
        int status = 0;
        JsonObject liftStatus = null;
        Iterator it = LiftStatusStore.getInstance().liftList.items.iterator();
        while (it.hasNext()) {
          JsonObject lift = (JsonObject) it.next();
          if (liftName.equals(lift.getString("liftID"))) {
            liftStatus = lift;
            break;
          }
        }
        if (liftStatus != null) {
          status = liftStatus.getInt("status");
          String statusString = LiftStatusStore.statusNames[status];
          String hoursKey = liftStatus.getString("liftHours") == null ? "times" : "liftHours";
          hours = liftStatus.getString(hoursKey);
          if (status == 1) {
            return statusString + " (" + hours + ")";
          }
          return status == 0 ? statusString + " (Hours " + hours + ")" : statusString;
        }
        return "??";
      }
      return liftsOpenSummary("");
    } else if (displayKey.startsWith("trailsOpen")) {
      return formatTrailsTotal(this.liftsAndTrails.getObject("trailsOpen").getString("value"), "");
    } else if (displayKey.startsWith("trailsGroomed")) {
      return formatTrailsTotal(this.liftsAndTrails.getObject("trailsGroomed").getString("value"), "");
    } else {
      // The displayKey prefix picks the formatter; any other value longer than one character gets
      // a capital first letter, for example "open" becomes "Open".
      JsonObject valueItem = this.values.getObject(displayKey);
      if (valueItem != null) {
        String valueStr = valueItem.getString("value");
        if (valueStr != null) {
          if (displayKey.startsWith("temp")) {
            return formatTemp(valueStr, true);
          } else if (displayKey.startsWith("snow")) {
            return formatSnow(valueStr);
          } else if (displayKey.startsWith("wind")) {
            try {
              float[] v = DateUtils.parseNumbers(valueStr);
              if (v.length > 0) {
                String windStr = DateUtils.formatWindSpeed(v[0], siUnits);
                if (v.length > 1) {
                  // Unlike snow, two equal wind numbers are still shown as a range; for example 10
                  // and 20 give "10-20" followed by the unit of the second formatted speed.
                  return windStr.split(" ")[0] + "-" + DateUtils.formatWindSpeed(v[1], siUnits);
                }
                return windStr;
              }
            } catch (Exception exception) {
            }
          } else if (valueStr.length() > 1) {
            return valueStr.substring(0, 1).toUpperCase() + valueStr.substring(1);
          }
        }
      }
      // A missing item or value, a one-character value, or a wind value with no numbers or a parse
      // error all end here.
      return null;
    }
  }
}
