/*
 * Holds the lift list loaded from a bundled plist and refreshes each lift's live status by walking
 * a list of feed URLs one at a time. refresh resets per-pass state and calls advanceUrl, which
 * picks the next URL that applies right now and loads it with this object as the listener.
 * onDownloaded or onFailure then turns the response into normalized entries (or stores wait times
 * or groups) and calls advanceUrl with the next index. When no URLs remain, advanceUrl merges the
 * collected entries into liftList, rebuilds the groups, stores counts and broadcasts
 * liftsUpdatedAction. The lookup methods search the geometry that loadLifts derives from each
 * lift's gtop and gbottom fields.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.RectF;

import com.welriria.BULLER.R;
import com.welriria.cells.EventReceiver;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import json.JsonString;
import json.JsonValue;
import okhttp3.Request;

import util.StringUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class LiftStatusStore implements DownloadListener {

    /**
     * Default column keys, used by loadLifts only when the plist has no "keys" array; exactly ten
     * are copied, matching this array's length.
     */
    public static final String[] keyNames = {
        "status",    "times",     "duration", "rise",   "length",
        "type",      "capacity",  "restaurant", "skipatrol", "restroom"
    };
    
	/**
	 * Broadcast sent at the end of every completed fetch pass, whether or not a feed failed.
	 */
	public static final String liftsUpdatedAction = AppManager.appPackageName + ".liftsUpdated";

	/**
	 * Cache age in milliseconds handed to the URL cache and used by refresh as the minimum gap
	 * between fetches; zero when a refresh is forced.
	 */
	public long refreshInterval;
	/**
	 * Newest "TimeStamp" seen in the current pass; refresh resets it to the epoch so the first
	 * parsed value always wins.
	 */
	public Date latestTimestamp;
    public Date lastFeedStatusTime;
    public static long defaultRefreshMs;
    
	/**
	 * Lift definitions from the plist, merged in place with feed data at the end of each pass and
	 * sorted by name.
	 */
	public JsonArray liftList;
	/**
	 * Normalized feed entries gathered during one pass; refresh replaces it with a new empty
	 * array, and advanceUrl matches them to liftList by liftID or name.
	 */
	public JsonArray liftGroupsFilter;
    /**
     * Raw wait-times response kept until the merge step; cleared at the start of each refresh.
     */
    public JsonObject waitTimesFeed;
	public JsonArray liftGroups;
	
    public JsonArray keys;
    /**
     * Filled by loadLifts from the plist's "iconColors"; a plist listing more than seven colors
     * would overflow these arrays.
     */
    public static final int[] iconColors = new int[7];
    public static final int[] iconColorsAlpha = new int[7];
    public final String baseUrl;
    public final SimpleDateFormat dayFormat;
    public String dayName;
    public SimpleDateFormat timeParser;
    /**
     * Computed once in the constructor and used by the nearest-point searches to weight the
     * longitude difference against the latitude difference.
     */
    public final double scaleSquared;
    public JsonObject root;
   public String areaName;
   public Date lastFetchTime;
   public int currentMinute;
   /**
    * Position in the plist's "urls" array of the feed currently being loaded; onDownloaded also
    * reads the block markers of this entry.
    */
   public int urlIndex;
   public boolean loading;
   public boolean includeRtDwell;
   public boolean hadError;
   public int liftCount;
   public Date lastUpdatedDate;
   public String lastUpdated;
   public boolean siUnits = false;
    
    public static LiftStatusStore instance = null;
    public static String displayTitle;
    public static DoubleValue lastStatus;
    
    /**
     * Read from resources when the class is initialized, so AppManager.appContext must already be
     * set by then.
     */
    public static final String[] statusNames = AppManager.appContext.getResources().getStringArray(R.array.Lift_Status);

	/**
	 * Creates the store on first call and returns the same object afterwards; creating it also
	 * loads the lifts and starts a forced refresh.
	 */
	public static LiftStatusStore getInstance() {
		if (instance == null) {
			instance = new LiftStatusStore();
		}
		return instance;
	}

	public LiftStatusStore() {
		EventReceiver receiver = new EventReceiver(this, 11);
		IntentFilter filter = new IntentFilter(".appToForeground");
		filter.addAction(".switchSeason");
		filter.addAction(".networkOn");
		filter.addAction(".appTokenRenewed");
		AppManager.broadcastManager.registerReceiver(receiver, filter);
		baseUrl = AppManager.baseUrl;
        // baseUrl and dayFormat are set before loadLifts, because loadLifts calls refresh(true),
        // which formats dayName and builds URLs from baseUrl.
        dayFormat = new SimpleDateFormat("EEEE");
        double scale = 111111.0 / AppManager.session.scale;
        scaleSquared = scale * scale;
		loadLifts();
	}

	/**
	 * Folds openTime and closeTime into one "liftHours" string, e.g. "9:00" and "16:00" become
	 * "9:00–16:00" and a missing or empty close time leaves just "9:00". Without an openTime the
	 * old "liftHours" is removed and not replaced; both source keys are always dropped. A null
	 * lift is ignored.
	 */
	public static void mergeHours(JsonObject lift) {

		if (lift != null) {
			String openTime = lift.getString("openTime");
			lift.remove("liftHours");
			if (openTime != null) {
				String closeTime = lift.getString("closeTime");
				if (closeTime == null || closeTime.isEmpty())
					lift.putString(openTime, "liftHours");
				else
					lift.putString(StringUtils.concat(openTime, "\u2013", closeTime), "liftHours");
			}
			lift.remove("openTime");
			lift.remove("closeTime");
		}
	}

// Expects string to be in the format (latitude,longitude)
    public static GeoPoint parseLatLng(String coordinates) {
        // The first and last characters are skipped as brackets, so "(45.5,-122.6)" gives latitude
        // 45.5 and longitude -122.6; a missing comma or a number that does not parse throws and
        // ends in a null result.
        try {
            int comma = coordinates.indexOf(',');
            double latitude = Double.parseDouble(coordinates.substring(1, comma));
            double longitude = Double.parseDouble(coordinates.substring(comma + 1, coordinates.length() - 1));
            GeoPoint point = new GeoPoint();
            point.latitude = latitude;
            point.longitude = longitude;
            return point;
        }
        catch (Exception e) {
        }
        return null;
    }

    /**
     * A failed download marks the pass as incomplete but still moves on to the next URL, so one
     * bad feed does not stop the chain.
     */
    @Override
    public final void onFailure() {
        hadError = true;
        advanceUrl(++urlIndex);
    }
    
	/**
	 * Turns one downloaded feed into normalized lift entries in liftGroupsFilter, or stores wait
	 * times or groups, and then always advances to the next URL. JSON is told apart by the
	 * response from our own base URL and by the feed code in AppManager.servicesStatus; anything
	 * that is not JSON goes through the XML handler. A null body or an unknown feed code sets
	 * hadError instead.
	 */
	@Override
	public final void onDownloaded(String data, String url) {
		String key;

		if (data != null) {
			JsonArray list;
			JsonObject dict;
			JsonObject dict2;
			boolean dataFound;

			if (DateUtils.isJson(data)) {
				JsonValue jsonValue = DateUtils.parseJson(data);
				// Lifts feed from our own server: besides the entries it also replaces liftGroups
				// with groups built from the lifts' resort areas.
				if (url.startsWith(baseUrl)
						&& url.contains("/lifts")) {
					Calendar calendar = DateUtils.calendar;
					calendar.setTime(new Date());
					// DAY_OF_WEEK runs from 1 on Sunday to 7, so this gives 0 to 6, which is used
					// as the string key into "hours_of_operation", e.g. Monday looks up "1".
					int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
					dict2 = (JsonObject) jsonValue;
					JsonArray lifts = (JsonArray) dict2.get("lifts");
					ArrayList<String> groupKeys = new ArrayList<String>(10);
					JsonArray groups = new JsonArray(10);
					// Timestamps are compared as strings, so the lexically greatest "updated_at"
					// across the lifts becomes lastUpdated.
					String newestTime = "";
					JsonArray oldGroups = (JsonArray) dict2.get("resort_areas");
					for (Object oldLiftValue : lifts.items) {
						JsonObject oldLift = (JsonObject) oldLiftValue;
						JsonObject lift = new JsonObject();
						lift.putString(oldLift.getString("display_name"), "name");
						lift.putString(oldLift.getString("id"), "liftID");
						String s = oldLift.getString("updated_at");
						if (s != null && s.compareTo(newestTime) > 0) {
							lastUpdated = s;
							newestTime = s;
						}

						// Starts empty so a lift with inactive hours or no entry for today still
						// overwrites any earlier hours when merged.
						lift.putString("", "liftHours");
						if (oldLift.getBoolean("hours_are_active")) {
							JsonObject hours = (JsonObject) oldLift
									.get("hours_of_operation");
							JsonObject day2 = (JsonObject) hours
									.get(String.format("%d", Integer.valueOf(day)));
							if (day2 != null) {
								String openTime = DateUtils.formatTime(day2
										.getString("open"));
								String closeTime = DateUtils.formatTime(day2
										.getString("close"));
								if (openTime != null && closeTime != null) {
									lift.putString((openTime + "\u2014" + closeTime),
											"liftHours");
								}
							}
						}

						// Feed words become the shared numeric codes: open 1, closed 0, standby 2,
						// delayed 3, and anything else or a missing status 4.
						int liftStatus;
						String s2 = oldLift.getString("status");
						if (s2 != null) {
							if (s2.equals("open"))
								liftStatus = 1;
							else if (s2.equals("closed"))
								liftStatus = 0;
							else if (s2.equals("standby"))
								liftStatus = 2;
							else if (s2.equals("delayed"))
								liftStatus = 3;
							else
								liftStatus = 4;
						} else
							liftStatus = 4;
						lift.put(new DoubleValue(liftStatus), "status");

						// Copied as is; the merge step then skips lifts with this flag when
						// counting.
						lift.put(oldLift.get("exclude_from_count"), "ignoreInCount");
						String areaID = oldLift.getString("resort_area_id");
						if (areaID != null) {
							if (!groupKeys.contains(areaID)) {
								int sortOrder = 0;
								String areaName = null;
								// The area's sort order comes from the matching "resort_areas"
								// entry, the last match winning, and stays 0 when none matches.
								if (oldGroups != null) {
									for (Object oldAreasValue : oldGroups.items) {
										JsonObject oldGroup = (JsonObject) oldAreasValue;
										if (areaID.equals(oldGroup.getString("id")))
											sortOrder = oldGroup.getInt("sort_order");
									}
								}

								// Area "-1" gets an empty group name instead of the feed's area
								// name.
								if (areaID.equals("-1"))
									areaName = "";
								else
									areaName = oldLift.getString("resort_area_name");
								JsonObject group = new JsonObject();
								group.putString(areaID, "groupKey");
								group.put(sortOrder, "sort_order");
								group.putString(areaName, "groupName");
								group.put(new JsonArray(new JsonValue[0]), "lifts");
								groups.add(group);
								groupKeys.add(areaID);
							}
							lift.putString(areaID, "groupKey");
						}

						liftGroupsFilter.add(lift);
					}

					// With no area found, one group holding only an empty "lifts" array is used;
					// the merge step puts every lift into a lone group, so all lifts still show.
					if (groups.items.size() > 0) {
						groups.sort(true, "sort_order");
					}

					else {
						JsonObject group = new JsonObject();
						group.put(new JsonArray(new JsonValue[0]), "lifts");
						groups.add(group);
					}
					liftGroups = groups;
				}

				else
				if (url.startsWith(baseUrl)
						&& url.contains("/wait_times")) {
					// Only stored here; wait times are applied per lift by masterID when the pass
					// ends.
					waitTimesFeed = (JsonObject) jsonValue;
				} else if (AppManager.servicesStatus == 5
						|| AppManager.servicesStatus == 13
						|| AppManager.servicesStatus == 6) {
					// Feed codes 5, 13 and 6 share this array format with capitalized field names.
					list = (JsonArray) jsonValue;
					for (Object oldLiftValue : list.items) {
						JsonObject oldLift = (JsonObject) oldLiftValue;
						JsonObject lift = new JsonObject();

						String liftName = oldLift.getString("Name");
						lift.putString(liftName, "name");
						lift.putString(oldLift.getString("Id"), "liftID");
						// This named lift gets its own name as group name and no group key, so it
						// can only match a group by name.
						if (liftName.equals("Tube Town")) {
							lift.putString(liftName, "groupName");
						} else {
							lift.put(oldLift.get("LocationId"), "groupKey");
							lift.put(oldLift.get("Location"), "groupName");
						}
						lift.put(oldLift.get("OpenTime"), "openTime");
						lift.put(oldLift.get("CloseTime"), "closeTime");
						// A missing or unparsable timestamp, or a parser not set because the plist
						// has no "dateFormat", is skipped and leaves latestTimestamp unchanged.
						try {
							Date s = timeParser.parse(oldLift.getString("TimeStamp"));
							if (s.after(latestTimestamp)) {
								latestTimestamp = s;
								lastUpdated = oldLift.getString("TimeStamp");
							}
						} catch (Exception e) {
						}


						// Numeric ids are remapped: 1 stays 1, 2 becomes 0, 3 becomes 2, 4 becomes
						// 3, 5 stays 5, anything else becomes 4.
						int lStatus = ((JsonString) (oldLift.get("StatusId"))).intValue();
						if (lStatus == 1)
							lStatus = 1;
						else if (lStatus == 2)
							lStatus = 0;
						else if (lStatus == 3)
							lStatus = 2;
						else if (lStatus == 4)
							lStatus = 3;
						else if (lStatus == 5)
							lStatus = 5;
						else
							lStatus = 4;
						lift.put(new DoubleValue(lStatus), "status");
						// Runs after openTime and closeTime are stored, building "liftHours" from
						// them and removing the raw keys.
						mergeHours(lift);
						liftGroupsFilter.add(lift);
					}
				} else if (AppManager.servicesStatus == 27) {
					// Walks report, then facilities, then lifts; the report's "updated" value is
					// used as is for lastUpdated.
					dict = (JsonObject) jsonValue;
					dict = (JsonObject) dict.get("report");
					lastUpdated = dict.getString("updated");
					dict = (JsonObject) dict.get("facilities");
					list = (JsonArray) dict.get("lifts");
					for (Object oldLiftValue : list.items) {
						JsonObject oldLift = (JsonObject) oldLiftValue;
						JsonObject lift = new JsonObject();
						lift.putString(oldLift.getString("name"), "liftID");
						JsonArray statuses = (JsonArray) oldLift.get("statuses");
						// Only the first entry of "statuses" decides the code; "On Hold" maps to
						// 2, unknown text to 4.
						String status = statuses.get(0).toString();
						int st;
						if ("Open".equals(status))
							st = 1;
						else if ("Closed".equals(status))
							st = 0;
						else if ("On Hold".equals(status))
							st = 2;
						else
							st = 4;
						lift.put(st, "status");

						liftGroupsFilter.add(lift);
					}
				} else if (AppManager.servicesStatus == 7) {
					// Same newest-"updated_at" rule as the lifts feed; "Expected" maps to 5.
					list = (JsonArray) jsonValue;
					String newestTime = "";
					for (Object oldLiftValue : list.items) {
						JsonObject oldLift = (JsonObject) oldLiftValue;
						JsonObject lift = new JsonObject();
						lift.putString(oldLift.getString("id"), "liftID");
						lift.putString(oldLift.getString("name"), "name");
						lift.putString(oldLift.getString("open_hours"), "liftHours");
						key = oldLift.getString("updated_at");
						if (key != null && key.compareTo(newestTime) > 0) {
							lastUpdated = key;
							newestTime = key;
						}

						String status = oldLift.getString("status");
						int st;
						if ("Open".equals(status))
							st = 1;
						else if ("Closed".equals(status))
							st = 0;
						else if ("Standby".equals(status))
							st = 2;
						else if ("Expected".equals(status))
							st = 5;
						else
							st = 4;
						lift.put(st, "status");

						// An empty formatted wait is not stored, so the lift keeps no waitTime
						// from this feed.
						key = oldLift.getString("wait_time_formatted");
						if (key != null && key.length() > 0) {
							lift.putString(key, "waitTime");
						}

						liftGroupsFilter.add(lift);
					}
				} else if (AppManager.servicesStatus == 3) {
					// Entries carry a nested "title.rendered" name and an "acf.open_status" flag.
					list = (JsonArray) jsonValue;
					String newestTime = "";
					for (Object oldLiftValue : list.items) {
						JsonObject oldLift = (JsonObject) oldLiftValue;
						JsonObject lift = new JsonObject();
						lift.put(oldLift.get("facility_location"), "groupKey");
						lift.putString(oldLift.getString("id"), "liftID");
						lift.putString(oldLift.getObject("title").getString("rendered"), "name");
						lift.putString(oldLift.getString("opening_hours"), "liftHours");
						key = oldLift.getString("modified");
						if (key != null && key.compareTo(newestTime) > 0) {
							lastUpdated = key;
							newestTime = key;
						}

						// The boolean gives status 1 when open and 0 otherwise.
						dataFound = oldLift.getObject("acf").getBoolean("open_status");
						lift.put(dataFound ? 1
								: (!dataFound ? 0 : 4),
								"status");
						liftGroupsFilter.add(lift);
					}
				} else {
					hadError = true;
				}
			}

			else {
				// Non-JSON data is parsed as XML; the current URL entry may name "blockStart" and
				// "blockEnd" markers that cut the response down first.
				dict2 = (JsonObject) ((JsonArray) root.get("urls")).get(urlIndex);
				key = dict2.getString("blockStart");
				if (key != null && !key.isEmpty()) {
					int spos = DateUtils.findIndex(key, data);
					dataFound = spos >= 0;
					if (dataFound) {
						key = dict2.getString("blockEnd");
						// The cut runs from the start marker through the end of the end marker; if
						// the end marker is absent or not found after the start, the whole
						// response is parsed.
						int epos = key != null ? data.indexOf(key, spos) : -1;
						if (epos >= 0)
							data = data.substring(spos, (epos + key.length()));
					}
				}

				// The handler receives this store and reports into it while parsing; any parse
				// exception only flags the pass as incomplete.
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				try {
					org.xml.sax.XMLReader parser = parserFactory.newSAXParser().getXMLReader();
					// Never load external entities referenced by a feed
					parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
					ResortXmlHandler reader = new ResortXmlHandler(this);
					parser.setContentHandler(reader);
					parser.parse(new InputSource(new StringReader(data)));
				} catch (Exception e) {
					e.printStackTrace();
					hadError = true;
				}
			}
		}

		else {
			hadError = true;
		}

		// Reached on every path, success or error, so the URL chain always continues until it runs
		// out.
		advanceUrl(++urlIndex);
	}

	/**
	 * Returns the visible lift whose base point is closest to the given position, or null when
	 * even the closest one is outside the cutoff. Dividing the test by the constant c gives x² +
	 * y²/scaleSquared < c, so with scaleSquared 1 an offset of x 0.0003, y 0 (9e-8 < 1.296e-7) is
	 * accepted. Lifts without a base point throw and are skipped.
	 */
	public final JsonObject findNearestLift(double latitude,
                                            double longitude) {
		JsonObject touched = null;
		double dist;
		double minDist = Double.MAX_VALUE;
		JsonObject value;
		double x, y;
		// The longitude difference is weighted by scaleSquared so east-west and north-south
		// offsets are compared on one scale.
		double weight = scaleSquared * 1.2960000000000002e-07;
		for (Object liftValue : liftList.items) {
			value = (JsonObject) liftValue;
			if (!value.getBoolean("hidden")) {
				try {
					GeoPoint basePoint = (GeoPoint) value.get("basePoint");
					y = basePoint.latitude - latitude;
					x = basePoint.longitude - longitude;
					dist = x * x * weight + y * y * 1.2960000000000002e-07;
					if (dist < minDist) {
						minDist = dist;
						touched = value;
					}
				} catch (Exception e) {
				}
			}
		}

		return minDist < weight * 1.2960000000000002e-07 ? touched : null;
	}

	/**
	 * Picks the lift whose drawn segment passes nearest to point (x, y), but only among lifts
	 * whose segment bounds, grown by 0.000208335 on every side, contain the point and whose
	 * distance to the segment is under 0.00041667. Lifts without a "liftRect" throw and are
	 * skipped; null means no lift qualifies.
	 */
	public final JsonObject findLiftAt(double x, double y) {
		JsonObject lift = null;
		RectF rect = new RectF();
		double minDist = Double.MAX_VALUE;
		PointF point = new PointF((float) x, (float) y);
		for (Object liftValue : liftList.items) {
			JsonObject value = (JsonObject) liftValue;

			try {
				SelectionRegion selection = (SelectionRegion) value.get("liftRect");
				rect.set(selection.bounds);
				// Negative insets enlarge the rectangle, so points just beside a vertical or
				// horizontal segment, whose bounds are almost zero wide, still pass the quick
				// test.
				rect.inset(-0.000208335F, -0.000208335F);
				int pt = rect.contains(point.x , point.y) ? 1 : 0;
				if (pt != 0) {
					double dist = DateUtils.distanceToSegment(
							selection.startPoint, selection.endPoint,
							point);

					if (dist < 0.0004166699945926666) {
						if (dist < minDist) {
							minDist = dist;
							lift = value;
						}
					}
				}

			} catch (Exception e) {
			}
		}
		return lift;
	}

	/**
	 * Finds the lift whose top or base point lies nearest, accepting only points within the
	 * cutoff; the test reduces to x² + y²/scaleSquared < cutoffDistance². With scaleSquared 1 and
	 * cutoff 0.001, an offset of 0.0005 in each axis gives 5e-7 < 1e-6 and is accepted. Unlike
	 * findNearestLift, hidden lifts are also searched.
	 */
	public final JsonObject findNearestEndpoint(double latitude,
			double longitude, boolean top, double cutoffDistance) {
		JsonObject touched = null;
		double dist;
		double minDist = Double.MAX_VALUE;
		JsonObject value;
		double x, y;
		 
		double cutoffSquared = cutoffDistance * cutoffDistance;
		double weight = scaleSquared * cutoffSquared;
		for (Object liftValue : liftList.items) {
			value = (JsonObject) liftValue;
			try {
				GeoPoint point = (GeoPoint) value
						.get(top ? "topPoint" : "basePoint");
				y = point.latitude - latitude;
				x = point.longitude - longitude;
				dist = x * x * weight + y * y * cutoffSquared;
				if (dist < minDist) {
					minDist = dist;
					touched = value;
				}
			} catch (Exception e) {
			}
		}
		return minDist < weight * cutoffSquared ? touched : null;
	}

	/**
	 * Starts the download of the first usable URL at or after index, or, when none is left,
	 * finishes the pass by merging feed entries into liftList, regrouping the lifts and
	 * broadcasting the result. The download's callback calls back here with the next index, so
	 * each pass ends here exactly when the list is exhausted.
	 */
	public final void advanceUrl(int index) {
		JsonArray urls = (JsonArray) root.get("urls");
		JsonObject urlItem = null;
		Date now = new Date();
		Calendar calendar = DateUtils.calendar;
		calendar.setTime(now);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = (hour * 60) + calendar.get(Calendar.MINUTE);
		// currentMinute counts minutes since midnight, e.g. 14:30 gives 870, and is compared with
		// each entry's time window.
		while (index < urls.items.size()) {
			urlItem = (JsonObject) urls.get(index);
			String url = urlItem.getString("url");
			// Wait-time URLs are skipped unless includeRtDwell is set.
			if (url.contains("rt-dwell") && !includeRtDwell) {
				index++;
				continue;
			}
			if (urlItem.get("startTime") != null) {
				int startTime = ((int) ((DoubleValue) urlItem.get("startTime")).value);
				int endTime = ((int) ((DoubleValue) urlItem.get("endTime")).value);
				// The window includes startTime and excludes endTime: with 480 and 1020, minute
				// 1019 loads and minute 1020 skips.
				if (currentMinute < startTime || currentMinute >= endTime) {
					index++;
					continue;
				}
			}
			break;

		}
		// Stored so onDownloaded can read block markers from the same entry.
		urlIndex = index;
		if (urlIndex < urls.items.size()) {
		     String url = urlItem.getString("url");
             JsonObject headers = (JsonObject) urlItem.get("headers");
             // Marker URLs in the plist are swapped for our own server's endpoints built from the
             // session's resort id; the lifts URL also carries the season.
             if (url.contains("rt-leaderboards")) {
                 String summerParam = AppManager.session.summer ? "summer" : "winter";
                 url = baseUrl + "resorts/" + AppManager.session.getResortIdentifier() + "/lifts?season=" + summerParam;
             } else if (url.contains("rt-dwell")) {
                 url = baseUrl + "wait_times/feed?resort_identifier=" + AppManager.session.getResortIdentifier() + "&include_sample_size=false";
             }

			displayTitle = urlItem.getString("displayTitle");
             // This store is the listener, so the result arrives in onDownloaded or onFailure.
             AppManager.urlCache.load(this, url, headers, refreshInterval);
		} else {
			// End of the pass: from here on no URL is pending.
			loading = false;
			if (hadError)
				AppManager.showToast(0, "Lift status information may be incomplete");
			else {

                // lastFetchTime only moves forward after an error-free pass, so after a failure
                // the next refresh is not held back by the interval.
                lastFetchTime = new Date();
                try {
    				lastUpdatedDate = timeParser.parse(lastUpdated);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

			// Group lift arrays are emptied first because every pass rebuilds them from scratch.
			for (Object groupValue : liftGroups.items)
				((JsonArray) ((JsonObject) groupValue).get("lifts")).clear();

			JsonObject lift, group;
            JsonObject filterStatus;
			int i, count;
			int valueStatus;
			int countedLifts = 0;
			int openLifts = 0;
			int standby = 0;

			for (Object liftValue : liftList.items) {
				lift = (JsonObject) liftValue;
				if (!lift.getBoolean("hidden")) {
					String liftID = lift.getString("liftID");
					String name = lift.getString("name");
					boolean found = false;
					count = liftGroupsFilter.items.size();
					// Each lift takes the first entry whose liftID or name matches; every key of
					// that entry, including status, is copied over the lift's own values.
					for (i = 0; i < count; i++) {
						filterStatus = (JsonObject) liftGroupsFilter.items.get(i);
						String fliftID = filterStatus.getString("liftID");
						if (    !liftID.equals(fliftID)
							 && !name.equals(filterStatus.getString("name"))) {
							continue;
						}

						found = true;
						for (String key : filterStatus.keys())
							lift.put(filterStatus.get(key), key);
						// Counting happens only for lifts found in the feed and not flagged
						// "ignoreInCount"; status 1 counts as open, and status 3 also counts for
						// feed codes 5 and 13.
						if (!lift.getBoolean("ignoreInCount")) {
							valueStatus = (int) (((DoubleValue) lift
									.get("status")).value);
							countedLifts++;
							if (valueStatus == 1
									|| (valueStatus == 3 && (AppManager.servicesStatus == 5 || AppManager.servicesStatus == 13))) {
								openLifts++;
							} else {
								if (valueStatus == 2)
									standby++;
							}
						}
						break;
					}

					// Wait times are keyed by each lift's masterID; values starting with "-" are
					// not shown, and a sample size is added only when the feed has "sample_sizes".
					if (waitTimesFeed != null) {
						String masterID = lift.getString("masterID");
						JsonObject waitTimes = waitTimesFeed
								.getObject("wait_times");
						String waitTime = waitTimes.getString(masterID);
						if (waitTime != null && !waitTime.startsWith("-")) {
							lift.putString(waitTime, "waitTime");
							if (waitTimesFeed.map.containsKey("sample_sizes")) {
								JsonObject sampleSizes = waitTimesFeed
										.getObject("sample_sizes");
								lift.putString(sampleSizes.getString(masterID),
										"waitTimeCount");
							}
						}
					}

					// Marks whether the lift matched any entry this pass; the grouping below uses
					// it to decide on orphans.
					lift.put(found, "inFeed");
				}
			}

			
			// Sort lifts by name
			synchronized (TrackLogManager.LOCK) {
				// Sorted under the track log lock, which other code holding the same lock relies
				// on while reading.
				liftList.sort(true, "name");
			}

			// Add matching lifts to lift groups. If a lift matches no group
			// and is in the feed, save it to insert in a groupless group.
            JsonArray orphanLifts = new JsonArray(10);
            JsonObject grp;
            liftLoop:
			for (Object liftValue : liftList.items) {
				lift = (JsonObject) liftValue;
				if (!lift.getBoolean("hidden")) {
					for (Object groupValue : liftGroups.items) {
						grp = (JsonObject) groupValue;
						// A single group takes every lift; otherwise the first group whose key or
						// name equals the lift's wins, and the lift goes to no other group.
						if (liftGroups.items.size() == 1
								|| (grp.getString("groupKey") != null && grp.getString("groupKey").equals(lift
										.getString("groupKey")))
								|| (grp.getString("groupName") != null && grp.getString("groupName").equals(lift
										.getString("groupName")))) {
							((JsonArray) grp.get("lifts")).add(lift);
							continue liftLoop;
						}
					}
					// Unmatched lifts are kept only when the feed reported them; the rest are left
					// out of every group.
					if (lift.getBoolean("inFeed")) {
						orphanLifts.add(lift);
					}
				}
			}

			// The orphan group has no key or name and goes first, at index 0.
			if (orphanLifts.items.size() > 0) {
				group = new JsonObject();
				group.put(orphanLifts, "lifts");
				liftGroups.items.add(0, group);
			}
			// Remove empty lift groups
			i = liftGroups.items.size();
			// The loop stops before index 0, so the first group is kept even when it is empty.
			while (--i > 0) {
				group = liftGroups.getObject(i);
				if (group.getArray("lifts").items.size() == 0) {
					liftGroups.remove(i);
				}
			}

			// liftCount and lastStatus hold the counted total and the open count of this pass for
			// readers of the broadcast.
			liftCount = countedLifts;
			lastStatus = new DoubleValue(openLifts);

			AppManager.sendEvent(liftsUpdatedAction);
		}
	}

	/**
	 * Starts a new fetch pass unless one is running or the last successful pass is younger than
	 * the refresh interval, and returns whether loading is in progress. A forced call uses a zero
	 * interval. Returns false when no plist was loaded.
	 */
	public final boolean refresh(boolean force) {
		if (root != null) {
			refreshInterval = force ? 0 : AppPrefs.getRefreshInterval("RT-RefreshIntervalLifts");
			// This check needs lastFetchTime, which loadLifts sets to the epoch before its first
			// refresh.
			if (loading
					|| (System.currentTimeMillis() - lastFetchTime.getTime()) <= refreshInterval)
			return loading;

            // Every lift is reset to status 4 with no wait time, so lifts missing from the new
            // feeds do not keep old values.
            for (Object liftValue : liftList.items) {
                JsonObject value = (JsonObject) liftValue;
                value.put(new DoubleValue(4), "status");
                value.remove("waitTime");
            }
            lastStatus = null;
			lastUpdated = null;
            lastUpdatedDate = null;
            displayTitle = null;

			Date now = new Date();
			dayName = dayFormat.format(now);

			// The epoch makes any timestamp parsed in this pass newer.
			latestTimestamp = new Date(0);

			if (!AppManager.isNetworkAvailable()) {
				AppManager.showNoInternetAlert("Lift status not available");
                return loading;
			}

			// Outside summer, feed status is requested when it was never fetched or
			// lastFeedStatusTime is over an hour old; the request goes through its own callback,
			// apart from the URL chain.
			if (!AppManager.session.summer) {
				if (lastFeedStatusTime == null
						|| lastFeedStatusTime.getTime() < (System.currentTimeMillis() - (60 * 60 * 1000L))) {
					String url = baseUrl + "wait_times/feed_status?resort_identifier=" + AppManager.session.getResortIdentifier();

					Request.Builder builder = new Request.Builder();
                    builder.url(url);
					builder.addHeader("Authorization",
							"Bearer " + AppPrefs.getString("RT-AppAuthToken"));
					Request request = builder.build();

                    RemoteLoader.fetch(request, new RequestCallback(this, 2));
				}
			}

			// Per-pass accumulators are reset before advanceUrl(0) starts the chain; loading stays
			// true until the chain ends.
			liftGroupsFilter = new JsonArray(20);
			waitTimesFeed = null;
			hadError = false;
			urlIndex = 0;
			loading = true;
			advanceUrl(0);
			return loading;
		}
		return false;
	}

	/**
	 * Loads the lift definitions for the current season, prepares each lift's icon and map
	 * geometry, reads plist settings and then forces a refresh. Call it again when the season
	 * changes, since the plist file depends on it.
	 */
	public final void loadLifts() {
		// The epoch makes the next refresh pass the interval check.
		lastFetchTime = new Date(0);
        JsonObject newRoot = null;
		// In summer the summer plist is tried first, falling back to the general one when it is
		// absent.
		if (AppManager.session.summer)
			newRoot = (JsonObject) DateUtils.loadPlist(null, "Lifts_summer");
		if (newRoot == null)
			newRoot = (JsonObject) DateUtils.loadPlist(null, "Lifts");
		root = newRoot;
		liftGroups = null;
		keys = null;
		liftCount = 0;

		if (root != null) {
			String format = root.getString("dateFormat");
			if (format != null)
				timeParser = new SimpleDateFormat(format);
			liftList = (JsonArray) root.get("lifts");
            JsonArray oldList = liftList;
            for (Object liftValue: oldList.items) {
                JsonObject lift = (JsonObject) liftValue;
                String iconName = lift.getString("icon");
                HashMap<String,Object> data = (HashMap<String,Object>)lift.map;
 				lift.put(AppManager.getDrawableId(iconName), "liftImage");
                // Geometry is built only for lifts that have both ends; the others get no
                // rectangle or points and are skipped by the lookup methods.
                if (data.containsKey("gbottom") && data.containsKey("gtop")) {
                    String gtop = lift.getString("gtop");
                    String gbottom = lift.getString("gbottom");
                    PointF topPoint = DateUtils.parsePoint(gtop);
                    PointF bottomPoint = DateUtils.parsePoint(gbottom);

                    SelectionRegion value = new SelectionRegion();
                    value.startPoint = bottomPoint;
                    value.endPoint = topPoint;
                    // The bounds are ordered so left is below right and top is below bottom
                    // whichever end is which, e.g. bottom (2,5) and top (4,1) give RectF(2,1,4,5).
                    if (bottomPoint.x < topPoint.x) {
                        if (topPoint.y < bottomPoint.y)
                            value.bounds = new RectF(bottomPoint.x, topPoint.y, topPoint.x, bottomPoint.y);
                        else
                            value.bounds = new RectF(bottomPoint.x, bottomPoint.y, topPoint.x, topPoint.y);
                    } else {
                        if (topPoint.y < bottomPoint.y)
                            value.bounds = new RectF(topPoint.x, topPoint.y, bottomPoint.x, bottomPoint.y);
                        else
                            value.bounds = new RectF(topPoint.x, bottomPoint.y, bottomPoint.x, topPoint.y);
                    }

                    lift.put(value, "liftRect");
                    // The same strings are also parsed as latitude/longitude pairs for the
                    // nearest-point searches.
                    lift.put(parseLatLng(gbottom), "basePoint");
                    lift.put(parseLatLng(gtop), "topPoint");
                }
			}

			liftGroups = (JsonArray) root.get("liftGroups");
			keys = (JsonArray) root.get("keys");
            // Without plist keys, all ten default names are used.
            if (keys == null) {
                keys = new JsonArray(10);
                for (int i = 0; i < 10; i++) {
                    String key = keyNames[i];
                    keys.add(new JsonString(key));
                }
            }

			// Each color gets an alpha copy by masking, e.g. 0xff336699 becomes 0xaa336699.
			JsonArray colors = (JsonArray) root.get("iconColors");
			int count = colors.items.size();
			for (int i = 0; i < count; i++) {
				String colorString = colors.get(i).toString();
				int color = DateUtils.parseColor(colorString);
				iconColors[i] = color;
				iconColorsAlpha[i] = color & 0xaaffffff;
			}

			siUnits = root.getBoolean("SIUnits");
            DoubleValue defaultRefresh = (DoubleValue) root.get("defaultRefresh");
            // The plist value is in seconds, e.g. 300 gives 300000 ms; without it the default is
            // 600000 ms.
            defaultRefreshMs = defaultRefresh != null ? (long) (defaultRefresh.value * 1000L) : 600000L;

			refresh(true);
		} else {
			// With no plist an empty list keeps the lookups and the merge loops from running over
			// null.
			liftList = new JsonArray(0);
		}
	}

}
