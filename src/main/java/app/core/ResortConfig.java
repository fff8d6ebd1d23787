/*
 * Holds one resort's JSON configuration and the values derived from it: theme colors, season
 * months and year ranges, the enabled view list, and per-map helpers that turn a geographic point
 * into a map pixel point. load() must run once config is set, because it fills the season months,
 * the grids and transforms lists and the colors that most other methods read. For each map,
 * sampleGrid tries a lookup grid read from an asset file and blends two triangle interpolations.
 * Only when a map has no grid does it use the rotated and scaled GridTransform built by
 * gridTransformOf. Season checks compare months or days of the year with the configured start and
 * end, and the southern and summer flags decide which side counts as inside.
 */
package app.core;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;

import app.callbacks.MultiModeCallback;
import app.collections.ObserverList;
import app.collections.WeakIterator;
import json.DateConverter;
import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import json.JsonString;
import json.JsonValue;
import app.mapui.GeoPoint;
import app.mapui.PointerState;
import util.StringUtils;
import app.ui.AppDelegate;
import app.ui.AppDelegateImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public final class ResortConfig {
    public JsonObject config;
    public boolean summer;
    public boolean summerLogging;
    public boolean southern;
    public boolean enabled;
    public boolean hasSeasons;
    public boolean hasTrackView;
    /**
     * Plist of view items for the active season, set by load(), with the info view possibly
     * removed.
     */
    public JsonObject masterViews;
    public boolean hasLifts;
    /**
     * ARGB values parsed by load(); when summer is set, a present summer key takes precedence over
     * the base key.
     */
    public int themeColor;
    public int tintColor;
    public int barTintColor;
    public int tabBarColor;
    public int accentColor;
    public Typeface overlayTypeface;
    public double scale;
    public Location location;
    /**
     * first and second hold the start date and the exclusive end date of the current season; set
     * by load().
     */
    public MultiModeCallback seasonRange;
    /**
     * Months 1 to 12 from the seasonDates entry for the active season (index 1 in summer, 0
     * otherwise); an end month before the start month makes the season end in the following year.
     */
    public int startMonth;
    public int endMonth;
    /**
     * Year in which the current season began, not necessarily the calendar year.
     */
    public int currentYear;
    public ZoneId zone;

    /**
     * grids and transforms are parallel lists indexed by map position, holding a TrackSummary or
     * null and a GridTransform or null for each map.
     */
    public int gridCount;
    public ArrayList grids;
    public ArrayList transforms;

    public static boolean debug;

    /**
     * Returns null when the map entry has no "gridXOrigin". It also returns null when any key it
     * reads is missing or has another JSON type, because the lookup or cast throws and the
     * exception is only printed. northRotation is read in degrees, negated and converted to
     * radians.
     */
    public static GridTransform gridTransformOf(JsonObject content) {
        if (content.get("gridXOrigin") != null) {
            try {
                GridTransform gridTransform = new GridTransform();
                gridTransform.bounds = DateUtils.parseRect(content.get("mapRect"));
                gridTransform.rotation = Math.toRadians(-content.getDouble("northRotation"));
                gridTransform.originX = ((JsonString) content.get("gridXOrigin")).doubleValue();
                gridTransform.originY = ((JsonString) content.get("gridYOrigin")).doubleValue();
                gridTransform.hPixelsPerMeter = ((DoubleValue) content.get("hPixelsPerMeter")).value;
                gridTransform.vPixelsPerMeter = ((DoubleValue) content.get("vPixelsPerMeter")).value;
                gridTransform.basePointX = ((JsonString) content.get("basePointX")).doubleValue();
                gridTransform.basePointY = ((JsonString) content.get("basePointY")).doubleValue();
                return gridTransform;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JsonObject defaultSeasonSettings() {
        JsonObject result = new JsonObject();
        // Status 17 gets only the two count entries; every other status gets all six statistics,
        // with both speed entries false.
        if (AppManager.servicesStatus == 17) {
            result.put(true, "total_days_skied");
            result.put(false, "total_tracks");
        } else {
            result.put(true, "total_distance_vertical");
            result.put(true, "total_distance_surface");
            result.put(false, "speed_max");
            result.put(false, "speed_average");
            result.put(true, "total_days_skied");
            result.put(true, "total_tracks");
        }
        return result;
    }

    /**
     * Offsets the point from the grid origin and flips the latitude axis, because screen y grows
     * downward. It then scales by the per-axis factors, rotates by the rotation and adds the base
     * point. Example with rotation 0, origin (100, 50), both factors 2 and base (10, 10):
     * longitude 105 and latitude 48 give offsets 5 and 2, scaled to 10 and 4, so the result is
     * (20, 14).
     */
    public static PointF toScreenPoint(GeoPoint geoPoint, GridTransform gridTransform) {
        double x = geoPoint.longitude - gridTransform.originX;
        double y = -(geoPoint.latitude - gridTransform.originY);
        double screenX = x * gridTransform.hPixelsPerMeter;
        double screenY = y * gridTransform.vPixelsPerMeter;

        double dX = (Math.cos(gridTransform.rotation) * screenX) + (Math.sin(gridTransform.rotation) * screenY) + gridTransform.basePointX;
        double dY = (Math.sin(gridTransform.rotation) * -screenX) + (Math.cos(gridTransform.rotation) * screenY) + gridTransform.basePointY;

        // A result not strictly inside the width and height of bounds becomes (0, 0), which
        // findHit treats as a miss.
        if (!(dX > 0 && dX < gridTransform.bounds.right - gridTransform.bounds.left && dY > 0 && dY < gridTransform.bounds.bottom - gridTransform.bounds.top)) {
            return new PointF();
        } else {
            return new PointF((float) dX, (float) dY);
        }
    }

    /**
     * In each Bounds, minLatitude and minLongitude hold a node's geographic x and y, and
     * maxLatitude and maxLongitude hold its pixel x and y. The first bounds is a corner node and
     * the other two are its neighbours. The point is projected from the corner onto the line
     * between the neighbours, its pixel value there is interpolated, and the result is scaled back
     * toward the corner by r.
     */
    public static LocationSample interpolateGrid(GeoPoint geoPoint, Bounds bounds, Bounds bounds2, Bounds bounds3) {
        LocationSample point = new LocationSample();
        point.point = new GeoPoint();
        GeoPoint w = point.point;

        double x = 0;
        double y = 0;
        double d3;
        double d1 = (geoPoint.longitude - bounds.minLatitude);
        double d2 = (geoPoint.latitude - bounds.minLongitude);
        double v1length = (bounds2.minLatitude - bounds.minLatitude);
        double v3length = (bounds3.minLongitude - bounds.minLongitude);
        double v2length = sqrt(d1 * d1 + d2 * d2);

        // sin(135° − angle) / sin(45°) equals cos + sin of the point's direction angle, so r below
        // is the corner-to-diagonal distance along that direction divided by the point's own
        // distance.
        double gradient = sin(Math.toRadians(135.0) - atan2((geoPoint.latitude - bounds.minLongitude), (geoPoint.longitude - bounds.minLatitude)));
        gradient = gradient/sin(Math.toRadians(45.0));

        double r = (bounds2.minLatitude - bounds.minLatitude)/(v2length * gradient);
        x = bounds.minLatitude + (geoPoint.longitude - bounds.minLatitude) * r;
        y = bounds.minLongitude + (geoPoint.latitude - bounds.minLongitude) * r;

        d1 = (bounds2.minLatitude - x);
        d2 = (y - bounds2.minLongitude);

        // d3 is how far along the diagonal, from the second bounds toward the third, the projected
        // point lies. Example: corner (0, 0) at pixel (0, 0), neighbours (10, 0) and (0, 10) at
        // pixels (20, 0) and (0, 20). Point (2, 3) then gives r 2, projection (4, 6), d3 0.6,
        // diagonal pixel (8, 12) and result (4, 6).
        d3 = sqrt(d1 * d1 + d2 * d2)/sqrt(v3length * v3length + v1length * v1length);
        y = bounds2.maxLatitude - (bounds2.maxLatitude - bounds3.maxLatitude) * d3;
        w.longitude = bounds.maxLatitude + ((y - bounds.maxLatitude)/r);
        y = bounds2.maxLongitude + (bounds3.maxLongitude - bounds2.maxLongitude) * d3;
        w.latitude = bounds.maxLongitude + ((y - bounds.maxLongitude)/r);

        // r grows as the point nears the corner; sampleGrid uses it as this triangle's weight.
        point.accuracy = abs(r);
        return point;
    }

    /**
     * diff is 1 when the end month comes before the start month, which puts the end in the next
     * year. If the season start in year n is still ahead, the previous year is used. Example with
     * start 11 and end 4, called in March 2024: 1 November 2024 is ahead, so the range runs from 1
     * November 2023 to 1 May 2024.
     */
    public MultiModeCallback seasonRange(int n) {
        int diff = endMonth < startMonth ? 1 : 0;
        if (DateUtils.dateFrom(1, startMonth, n).after(new Date())) {
            n--;
        }
        MultiModeCallback range = new MultiModeCallback(5);
        range.first = DateUtils.dateFrom(1, startMonth, n);
        range.second = DateUtils.dateFrom(1, endMonth + 1, n + diff);
        return range;
    }

    public String getContactsId() {
        return config.getString("contactsID");
    }
    /**
     * The resort's id ("resortID" of the resort document): the resortId of the config, notice,
     * parking and webcam hosts and the resorts/<id>/ part of the API paths.
     */
    public String getResortIdentifier() {
        return config.getString("resortID");
    }
    public String getDisplayName() {
        return config.get("displayName").toString();
    }
    /**
     * The cutoff defaults to the config's endDate plus 3888000000 ms (45 days). The global
     * configuration's endDate replaces it only when that date is after the default and before
     * endDate plus 31536000000 ms (365 days). The resort counts as expired once the cutoff is in
     * the past.
     */
    public boolean isExpired() {
        long l2 = ((DateConverter) config.get("endDate")).date.getTime();
        Date date = new Date(l2 + 3888000000L);
        Date date2 = IsoDates.fromString(AppManager.configuration.getString("endDate"));
        if (!(date2 == null || !date2.before(new Date(l2 + 31536000000l)) || !date2.after(date)))
            date = date2;
        return date.before(new Date());
    }

    public JsonArray getMaps() {
        return (JsonArray)config.get(summer ? "summerMaps" : "winterMaps");
    }

    /**
     * Loaded at most once and then cached; without an "overlayFont" key it stays null.
     */
    public Typeface getOverlayFont() {
        if (config.get("overlayFont") != null && overlayTypeface == null) {
            overlayTypeface = DateUtils.loadTypeface(config.getString("overlayFont"));
        }
        return overlayTypeface;
    }
    /**
     * Uses the map's lookup grid when it has one, and the transform only when the grid is null. A
     * point outside the grid's range, or one that hits an unmapped node, returns (0, 0) without
     * trying the transform.
     */
    public PointF sampleGrid(GeoPoint geoPoint, int kk) {
        TrackSummary trackSummary = (TrackSummary)grids.get(kk);
        if (trackSummary != null && geoPoint != null) {
            Bounds[] bounds = trackSummary.bounds;
            // Column and row of the cell's lower corner, found by truncating the offset over the
            // spacing. Example with origin (0, 0), spacing 10 and 5 rows: point (25, 13) gives
            // column 2 and row 1. Because nodes are stored column by column, that makes cell 11,
            // cellNextX 16, cellNextY 12 and cellNextXY 17.
            int xIndex = (int)((geoPoint.longitude - bounds[0].minLatitude)/trackSummary.totalDistance);
            int yIndex = (int)((geoPoint.latitude - bounds[0].minLongitude)/trackSummary.totalDistance);
            // The cell, the node one column to the right and the node one row up must all lie
            // inside the grid.
            if ((xIndex >= 0) && (xIndex + 1 < trackSummary.count) && (yIndex >= 0) && (yIndex + 1 < trackSummary.index)) {
                int cell = xIndex * trackSummary.index + yIndex;
                int cellNextX = cell + trackSummary.index;
                int cellNextY = cell + 1;
                int cellNextXY = cellNextX + 1;
                // A pixel x of exactly 0 marks a node as unmapped, and all four corners must be
                // mapped.
                if (bounds[cell].maxLatitude != 0.0d && bounds[cellNextX].maxLatitude != 0.0d && bounds[cellNextY].maxLatitude != 0.0d && bounds[cellNextXY].maxLatitude != 0.0d) {
                    // The cell is split along its diagonal into two triangles, one cornered at the
                    // cell node and one at the opposite node.
                    LocationSample point = interpolateGrid(geoPoint, bounds[cell], bounds[cellNextX], bounds[cellNextY]);
                    LocationSample point2 = interpolateGrid(geoPoint, bounds[cellNextXY], bounds[cellNextY], bounds[cellNextX]);
                    // Each triangle is weighted by its share of the two r values, so the triangle
                    // whose corner is nearer counts more; with r values 3 and 1, the weights are
                    // 0.75 and 0.25.
                    double accuracy = point.accuracy / (point2.accuracy + point.accuracy);
                    double d = 1 - accuracy;
                    return new PointF((float)(point.point.longitude * accuracy + point2.point.longitude * d), (float)(point.point.latitude * accuracy + point2.point.latitude * d));
                }
            }
        } else if (transforms.get(kk) != null) {
            return toScreenPoint(geoPoint, (GridTransform)transforms.get(kk));
        }
        return new PointF();
    }

    /**
     * Tries maps from the last index down and stops at the first point where neither coordinate is
     * 0. It stores that point and the map index; if no map hits, the PointerState is returned as
     * constructed.
     */
    public PointerState findHit(GeoPoint geoPoint) {
        PointF point;
        PointerState result = new PointerState();
        int n = grids.size();
        while (--n >= 0) {
            point = sampleGrid(geoPoint, n);
            if (point.x != 0.0f && point.y != 0.0f) {
                result.startPoint = point;
                result.activePointerId = n;
                break;
            }
        }
        return result;
    }
    /**
     * Without seasons, the result depends only on whether "fixedSummer" is present. With both
     * server start dates, today's day of the year is tested as dd < sd and as dd > ed. The
     * "hemisphere" flag joins the two tests with or instead of and. Example with sd 300 and ed
     * 120: day 200 passes either way, while day 310 passes only with the flag.
     */
    public boolean isSeasonActive() {
        JsonObject configuration = config;
        if (!hasSeasons) {
            return configuration.get("fixedSummer") != null;
        }
        Calendar calendar = Calendar.getInstance();
        Date sStart = IsoDates.fromString(AppManager.configuration.getString("winterSeasonStart"));
        Date eStart = IsoDates.fromString(AppManager.configuration.getString("summerSeasonStart"));
        if (sStart == null || eStart == null) {
            // Without the server dates, the month 15 days ahead is compared with the first
            // seasonDates entry, and the southern flag chooses or over and in the same way.
            calendar.add(Calendar.DATE, 15);
            int mm = calendar.get(Calendar.MONTH) + 1;
            JsonObject dates = (JsonObject)((JsonArray)configuration.get("seasonDates")).get(0);
            return southern ? (mm < ((JsonString)dates.get("startMonth")).intValue() || mm > ((JsonString)dates.get("endMonth")).intValue()) : (mm < ((JsonString)dates.get("startMonth")).intValue() && mm > ((JsonString)dates.get("endMonth")).intValue());
        }
        int dd = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(sStart);
        int sd = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(eStart);
        int ed = calendar.get(Calendar.DAY_OF_YEAR);
        return configuration.getBoolean("hemisphere") ? (dd < sd || dd > ed) : (dd < sd && dd > ed);
    }
    public String getPrivacyHtml() {
        // Fills the two placeholders in the bundled privacy page with the resort name and the
        // privacyPolicy value.
        String privacyHtml = DateUtils.readAsset("help/Privacy_lb.html");
        privacyHtml = privacyHtml.replace("%$$$", config.getString("resortName"));
        return privacyHtml.replace("%###", config.getString("privacyPolicy"));
    }
    public String getResortName() {
        return config.get("resortName").toString();
    }
    public String getCode() {
        // Gives "Code_summer_" plus the country in summer, or "Code_" plus the country otherwise.
        return StringUtils.concat((summer ? "Code_summer" : "Code"), "_", config.getString("country"));
    }
    /**
     * Returns 0 when the date's month falls outside the active season; the southern and summer
     * flags choose or or and for that test. Otherwise it returns the year the containing season
     * started. It resets the shared DateUtils.calendar. Example with start 11 and end 4 in a
     * northern winter: February 2024 gives 2023, and July gives 0.
     */
    public int seasonYearOf(Date date) {
        Calendar calendar = DateUtils.calendar;
        calendar.setTime(date);
        int z = calendar.get(Calendar.MONTH) + 1;
        if (southern ? (summer ? z < startMonth && z > endMonth : z < startMonth || z > endMonth) : (summer ? z < startMonth || z > endMonth : z < startMonth && z > endMonth))
            return 0;
        calendar.setTime(date);
        int result = calendar.get(Calendar.YEAR);
        if (DateUtils.dateFrom(1, startMonth, result).after(date))
            --result;
        return result;
    }

    /**
     * Must run after config is set and before the grid, season and color members are used. It
     * re-reads "RT-ActiveSeason" and rebuilds every derived field, so calling it again picks up a
     * changed value.
     */
    public void load() {
        summer = AppPrefs.getIntAsBoolean("RT-ActiveSeason");
        String x = summer ? config.getString("themeColorSummer") : null;
        themeColor = DateUtils.parseColor(x != null ? x : config.getString("themeColor"));
        String y = summer ? config.getString("tintColorSummer") : null;
        tintColor = DateUtils.parseColor(y != null ? y : config.getString("tintColor"));
        x = config.getString("myTracksAccentColor");
        accentColor = DateUtils.parseColor(x != null ? x : "#f15b22");
        y = summer ? config.getString("barThemeColorSummer") : null;
        x = y != null ? y : config.getString("barThemeColor");
        if (x != null)
            DateUtils.parseColor(x);
        y = summer ? config.getString("barTintColorSummer") : null;
        x = y != null ? y : config.getString("barTintColor");
        barTintColor = x != null ? DateUtils.parseColor(x) : tintColor;
        y = config.getString("tabBarSelectionColor");
        // Without a selection color, the bar tint keeps its RGB and its alpha is masked with 0x88,
        // so 0xFF2040A0 becomes 0x882040A0.
        tabBarColor = y != null ? DateUtils.parseColor(y) : (barTintColor & 0x88ffffff);

        // The lists are sized from the active season's maps, so map indexes passed to sampleGrid
        // must come from getMaps() in that same season.
        gridCount = getMaps().items.size();
        grids = new ArrayList(gridCount);
        transforms = new ArrayList(gridCount);

        for (int j=0; j<gridCount; j++) {
            JsonObject mapObject = (JsonObject)getMaps().get(j);
            JsonValue gridFile = mapObject.get("gridFile");
            TrackSummary grid = null;
            if (gridFile != null) {
                try {
                    if (!gridFile.toString().isEmpty()) {
                        // The asset name is the gridFile value with a "grids/" prefix and a ".txt"
                        // suffix.
                        InputStream stream = AppManager.appContext.getAssets().open("grids/" + gridFile + ".txt");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                        PointF size = DateUtils.parsePoint(mapObject.get("grid"));
                        double originX = ((JsonString) mapObject.get("gridXOrigin")).doubleValue();
                        double originY = ((JsonString) mapObject.get("gridYOrigin")).doubleValue();
                        TrackSummary summary = new TrackSummary();
                        // count is the column count (grid x) and index the row count (grid y).
                        // Each node's geographic position is the origin plus its column or row
                        // times gridSpacing.
                        summary.count = (int) size.x;
                        summary.index = (int) size.y;
                        summary.totalDistance = ((DoubleValue) mapObject.get("gridSpacing")).value;
                        summary.bounds = new Bounds[(int) size.x * (int) size.y];
                        // one node per line as two tab-separated values, filled column by column
                        int node = 0;
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String[] parts = line.split("\t");
                            // A line without exactly two fields is skipped and does not advance
                            // node.
                            if (parts.length != 2)
                                continue;
                            Bounds cell = new Bounds();
                            double spacing = summary.totalDistance;
                            // node / index is the column and node % index is the row; with 5 rows,
                            // node 7 is column 1, row 2.
                            cell.minLatitude = (node / summary.index) * spacing + originX;
                            cell.minLongitude = spacing * (node % summary.index) + originY;
                            cell.maxLatitude = Double.parseDouble(parts[0]);
                            cell.maxLongitude = Double.parseDouble(parts[1]);
                            summary.bounds[node++] = cell;
                        }
                        grid = summary;
                    }
                } catch (Exception e) {
                    // A missing asset, a bad number or more lines than cells drops the whole grid,
                    // so sampleGrid falls back to the transform.
                    grid = null;
                }
            }
            // Both lists get an entry for every map, null or not, which keeps them aligned by
            // index.
            grids.add(j, grid);
            transforms.add(j, gridTransformOf(mapObject));
        }

        // Summer uses night mode 2 and winter mode 1. On a change, every delegate still reachable
        // through its weak reference reapplies the mode under the delegates lock.
        int nightMode = summer ? 2 : 1;
        if (nightMode != 1 && nightMode != 2) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
        } else if (AppDelegate.defaultNightMode != nightMode) {
            AppDelegate.defaultNightMode = nightMode;
            synchronized (AppDelegate.delegatesLock) {
                ObserverList delegates = AppDelegate.activeDelegates;
                WeakIterator iterator = new WeakIterator(delegates);
                while (iterator.hasNext()) {
                    AppDelegate delegate = (AppDelegate) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        ((AppDelegateImpl) delegate).applyNightMode(true, true);
                    }
                }
            }
        }
        masterViews = (JsonObject)DateUtils.loadPlist(null, summer ? "MasterViews_summer" : "MasterViews");
        JsonArray viewItems = (JsonArray)masterViews.get("viewItems");
        hasTrackView = hasLifts = false;
        // Walks backwards so that removing an item does not shift items not yet visited.
        for (int jj = viewItems.items.size(); --jj>=0; ) {
            String name = ((JsonObject)viewItems.get(jj)).getString("controllerName");
            // The info view stays only when "emergencyButtonSingle" is true.
            if (name.equals("InfoViewController") && !masterViews.getBoolean("emergencyButtonSingle"))
                viewItems.remove(jj);
            if (name.equals("TrackViewController"))
                hasTrackView = true;
            if (name.equals("LiftsViewController"))
                hasLifts = true;
        }

        AppManager.addShortcuts();
        // In summer, logging counts as summer logging unless "summerLoggingDownhill" is set.
        summerLogging = summer && !config.getBoolean("summerLoggingDownhill");

        // startMonth and endMonth must be set before seasonRange is computed below.
        startMonth = config.getArray("seasonDates").getObject(summer ? 1 : 0).getInt("startMonth");
        endMonth = config.getArray("seasonDates").getObject(summer ? 1 : 0).getInt("endMonth");
        Date now = new Date();
        DateUtils.calendar.setTime(now);
        seasonRange = seasonRange(DateUtils.calendar.get(Calendar.YEAR));
        DateUtils.calendar.setTime((Date) seasonRange.first);
        currentYear = DateUtils.calendar.get(Calendar.YEAR);
    }

    /**
     * Maps each display title to its position as a string. With showAllOption, the "All ...
     * Seasons" entry takes "0" and the years start at "1". When southern is set in summer, or
     * unset in winter, the title gets a second year, so 2023 in a winter with seasons gives
     * "Winter 2023–2024".
     */
    public JsonObject buildSeasonOptions(ArrayList values, boolean showAllOption) {
        JsonObject options = new JsonObject();
        String prefix = hasSeasons ? (summer ? "Summer " : "Winter ") : "";
        int size, index = 0;
        if (showAllOption) {
            options.put("All " + prefix + "Seasons", "0");
            index++;
        }
        for (int step = 0, end = values.size(); step < end; step++) {
            size = ((Integer) values.get(step)).intValue();
            String indexStr = String.format("%d", index++);
            String title = String.format("%d", size);
            if (southern ? summer : !summer)
                title += String.format("\u2013%d", ++size);
            options.put(prefix + title, indexStr);
        }
        return options;
    }

    public JsonArray getVillageMaps() {
        JsonObject config = this.config;
        JsonArray array = summer ? (JsonArray)config.get("summerVillageMaps") : null;
        // The summer list is used only in summer, and only when present and non-empty; otherwise
        // villageMaps is returned.
        return array != null && array.items.size() != 0 ? array : (JsonArray)config.get("villageMaps");
    }
}
