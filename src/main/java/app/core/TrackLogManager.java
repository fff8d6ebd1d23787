/*
 * Turns raw location points into daily track logs, keeps those logs in memory, and reports totals
 * for them. splitIntoTracks cuts a point array into runs, either at altitude peaks and valleys or,
 * in summer logging, at gaps in position. createTrackSegment then turns each run into an object
 * holding speeds, distance, drop and duration, and buildLog adds those objects up into one log.
 * INSTANCE keeps two lists, all logs and season logs, which are created empty on first access and
 * filled on a single-thread executor. loadLogsAsync loads nothing until refreshIndex has filled
 * seasonYearIndices. Saving or deleting a log updates the lists, the cache under LOCK and both
 * TrackingState totals, then broadcasts an update action.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.MultiModeCallback;
import json.ConfigBytes;
import json.DateConverter;
import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import loader.LogLoader;
import app.mapui.BoundsRecord;
import app.mapui.GeoPoint;
import notifications.NotificationHelper;
import services.BaseService;
import app.task.TaskRunner;
import util.StringUtils;

/**
 * Shared state goes through INSTANCE; the static helpers work only on the point arrays, ranges and
 * log objects passed to them.
 */
public final class TrackLogManager {

   /**
    * Both actions are sent through AppManager.sendEvent after the all-logs or season-logs list and
    * its totals have changed.
    */
   public static final String ACTION_LOGS_UPDATED = StringUtils.concat(new StringBuilder(), AppManager.appPackageName, ".logsUpdated");
   public static final String ACTION_SEASON_LOGS_UPDATED = StringUtils.concat(new StringBuilder(), AppManager.appPackageName, ".seasonLogsUpdated");
   /**
    * These three keys name the entries of the map that buildStatsMap hands to
    * NotificationHelper.updateStats.
    */
   public static final String KEY_RUN_COUNT = "runCount";
   public static final String KEY_TRACKING_STATE = "trackingState";
   public static final String KEY_SUSPENSION_REASON = "suspensionReason";
   /**
    * Guards logCache and the iteration inside computeStats; every cache access in this class takes
    * it.
    */
   public static final Object LOCK = new Object();
   /**
    * Loaded when the class initialises; refreshIndex rewrites its "values" and "state" entries,
    * and currentSeasonName reads them.
    */
   public static final JsonObject SEASON_YEAR_PARAMS = (JsonObject) DateUtils.loadPlist(null, "SeasonYearParameters");
   public static final TrackLogManager INSTANCE = new TrackLogManager();
   /**
    * fileNameFor uses this to write names in the yy_MM_dd shape that FILE_NAME_FORMATTER parses
    * back in parseDate.
    */
   public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yy_MM_dd");
   public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MMM d");
   public static final SimpleDateFormat LONG_DATE_FORMAT = new SimpleDateFormat("MMM d yyyy");
   /**
    * The quoted parts must match the literal prefix and suffix of each file name, or parseDate
    * returns null.
    */
   public static final DateTimeFormatter FILE_NAME_FORMATTER = DateTimeFormatter.ofPattern("'TrackLog_'yy_MM_dd'.plist'");
   /**
    * refreshIndex keeps these names in descending string order; because yy_MM_dd is zero-padded,
    * that is newest first.
    */
   public static ArrayList logFileNames = new ArrayList<>();
   /**
    * Season years in descending order, optionally led by the current year; the preference
    * "RT-LogSeasonYearIndex" selects among them, with 0 meaning all of them.
    */
   public static ArrayList seasonYearIndices = new ArrayList<>();
   /**
    * A null value means not yet requested; the getters replace null with an empty array and let an
    * executor task fill it.
    */
   public JsonArray allLogs;
   public JsonArray seasonLogs;
   public final ExecutorService executor;
   /**
    * Totals produced by computeStats; formatStat reads only seasonStats.
    */
   public TrackingState allStats;
   public TrackingState seasonStats;
   public final Paint paint;
   /**
    * Scratch records for splitIntoTracks, which can hold at most this many turning points; they
    * are reused across calls, and buildLog serialises those calls on this object.
    */
   public final SessionStats[] segments;
   /**
    * Keyed by log file name; all access is wrapped in LOCK.
    */
   public final ContentLruCache logCache;

   /**
    * The 250 scratch records are allocated once here, so splitIntoTracks never allocates per
    * turning point.
    */
   public TrackLogManager() {
      Calendar calendar = new GregorianCalendar();
      executor = Executors.newSingleThreadExecutor();
      calendar.get(1);
      allStats = new TrackingState();
      seasonStats = new TrackingState();
      // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
      paint = new Paint(1);
      segments = new SessionStats[250];
      logCache = new ContentLruCache(this);
      for (int index = 0; index < 250; index++) {
         segments[index] = new SessionStats();
      }
      // The stroke cap is left unset here because renderTrail switches it between the outline pass
      // and the per-point pass.
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeJoin(Paint.Join.ROUND);
   }

   /**
    * Scans points[start, end) after clamping both bounds to the list and returns the index whose
    * location is closest to the target. If the clamped range is empty, the clamped start comes
    * back unchanged; for example, start −5 with end 0 returns 0.
    */
   public static int nearestPointIndex(ArrayList points, JsonValue value, int start, int end) {
      app.core.GeoPoint target = (app.core.GeoPoint) value;
      BoundsRecord record = new BoundsRecord();
      // Callers pass windows such as peakIndex ± 12 that can run off either end of the list, and
      // this clamping absorbs that.
      if (start < 0) {
         start = 0;
      }
      if (end > points.size()) {
         end = points.size();
      }
      double bestDistance = Double.MAX_VALUE;
      int bestIndex = start;
      for (; start < end; start++) {
         record.readFrom((ConfigBytes) points.get(start));
         GeoPoint location = record.location;
         // A lift's point holds gtop/gbottom as written, longitude first (see TrackMapFragment).
         double dx = target.latitude - location.longitude;
         double dy = target.longitude - location.latitude;
         // Only the ordering matters, so the squared distance is compared and no square root is
         // taken.
         double distance = dy * dy + dx * dx;
         if (distance < bestDistance) {
            bestIndex = start;
            bestDistance = distance;
         }
      }
      return bestIndex;
   }

   /**
    * Parses the date out of a TrackLog file name and returns midnight of that day in the session's
    * time zone. Any name that does not match the pattern logs a stack trace and yields null.
    */
   public static Date parseDate(String fileName) {
      try {
         return Date.from(LocalDate.parse(fileName, FILE_NAME_FORMATTER).atStartOfDay(AppManager.session.zone).toInstant());
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Exports every run flagged trackEnabled as one KML placemark, numbered from 1. Each point
    * becomes a "longitude,latitude,altitude" triple, with extentX written as altitude with no
    * decimals. An empty log object returns null.
    */
   public static String buildKml(JsonObject log) {
      JsonArray runs = (JsonArray) log.get("logRuns");
      BoundsRecord record = new BoundsRecord();
      // Only the size of the map is checked, so a non-empty log must contain both "logPoints" and
      // "logRuns".
      if (log.map.size() > 0) {
         ArrayList points = ((JsonArray) log.get("logPoints")).items;
         StringBuilder builder = new StringBuilder(DateUtils.readAsset("kml_prefix.txt"));
         String placemark = DateUtils.readAsset("kml_placemark.txt");
         ArrayList runItems = runs.items;
         int size = runItems.size();
         int placemarkCount = 0;
         int runIndex = 0;
         while (runIndex < size) {
            JsonObject run = (JsonObject) runItems.get(runIndex);
            runIndex++;
            // Runs without the trackEnabled key are skipped and do not use up a placemark number.
            if (run.has("trackEnabled")) {
               int point = (int) ((DoubleValue) run.get("trackStartPoint")).value;
               int endPoint = (int) ((DoubleValue) run.get("trackEndPoint")).value;
               // This is only a capacity hint of about 25 characters per point; the buffer still
               // grows if the text is longer.
               StringBuffer coordinates = new StringBuffer((endPoint - point) * 25);
               // The end point is inclusive, matching how createTrackSegment stores trackEndPoint.
               for (; point <= endPoint; point++) {
                  record.readFrom((ConfigBytes) points.get(point));
                  coordinates.append(String.format("%.6f,%.6f,%.0f ", Double.valueOf(record.location.longitude),
                        Double.valueOf(record.location.latitude), Double.valueOf(record.extentX)));
               }
               placemarkCount++;
               builder.append(String.format(placemark, placemarkCount, coordinates));
            }
         }
         // Closes the document and kml elements that the prefix asset leaves open.
         return builder.append("</Document>\n</kml>").toString();
      }
      return null;
   }

   /**
    * Builds the same TrackLog_yy_MM_dd.plist name that listLogFileNames and refreshIndex look for.
    */
   public static String fileNameFor(Date date) {
      StringBuilder builder = new StringBuilder("TrackLog_");
      builder.append(FILE_DATE_FORMAT.format(date));
      builder.append(".plist");
      return builder.toString();
   }

   /**
    * Returns "Today" when DateUtils.isSameDay(null, date) holds. Otherwise it returns the date
    * with the year when the date falls before the current season's start, and without the year
    * when it does not.
    */
   public static String dayLabel(JsonObject log) {
      Date date = log.getDate("logDate");
      if (DateUtils.isSameDay(null, date)) {
         return "Today";
      }
      if (date.before((Date) AppManager.session.seasonRange.first)) {
         return LONG_DATE_FORMAT.format(date);
      }
      return SHORT_DATE_FORMAT.format(date);
   }

   /**
    * Unlike refreshIndex, this keeps every TrackLog_ name, in the order the directory listing
    * gives them, without parsing dates or filtering by season.
    */
   public static ArrayList listLogFileNames() {
      String[] names = AppManager.filesDir.list();
      ArrayList fileNames = new ArrayList<>(30);
      for (String name : names) {
         if (name.startsWith("TrackLog_")) {
            fileNames.add(name);
         }
      }
      return fileNames;
   }

   /**
    * Returns the index of the highest or lowest extentX in points[start, end), with bounds clamped
    * as in nearestPointIndex. Comparisons are strict, so the first of several equal extremes wins.
    */
   public static int indexOfExtreme(ArrayList points, boolean highest, int start, int end) {
      BoundsRecord record = new BoundsRecord();
      // The highest search starts from 0.0, so if every altitude in the range is zero or below,
      // the clamped start index is returned.
      double extreme = highest ? 0.0 : Double.MAX_VALUE;
      if (start < 0) {
         start = 0;
      }
      if (end > points.size()) {
         end = points.size();
      }
      int bestIndex = start;
      for (; start < end; start++) {
         record.readFrom((ConfigBytes) points.get(start));
         // Example: altitudes 1200, 1250, 1250 with highest set give index 1, because the second
         // 1250 is not strictly greater.
         if (highest && record.extentX > extreme || !highest && record.extentX < extreme) {
            extreme = record.extentX;
            bestIndex = start;
         }
      }
      return bestIndex;
   }

   /**
    * Loads a log's point array from its file and removes points that fail the accuracy or
    * altitude-range test. A missing or unreadable file gives null.
    */
   public static JsonArray loadFilteredLog(String fileName) {
      JsonArray log = (JsonArray) DateUtils.loadPlist(AppManager.filesDir, fileName);
      // Walking from the end lets items.remove(index) run without shifting entries that are still
      // to be visited.
      if (log != null) {
         ArrayList items = log.items;
         int index = items.size();
         // Drops points that fail the accuracy or range check
         while (--index >= 0) {
            ConfigBytes entry = (ConfigBytes) items.get(index);
            double ceiling = BoundsRecord.ceilingValue;
            double floor = BoundsRecord.floorValue;
            byte[] data = entry.bytes;
            // A 48-byte entry is read as six big-endian doubles, the ByteBuffer default, and slots
            // 3 and 4 are checked directly without building a record.
            if (data.length == 48) {
               DoubleBuffer buffer = ByteBuffer.wrap(data).asDoubleBuffer();
               // Example: slot 4 equal to 35.0 fails the ≤ 30.0 test, so the entry is removed even
               // if slot 3 is inside the range.
               if (buffer.get(4) <= 30.0 && buffer.get(3) >= floor && buffer.get(3) <= ceiling) {
                  continue;
               }
            } else {
               // Entries of any other length are read with Java serialisation as a BoundsRecord
               // and get the same tests on extentY and extentX.
               try {
                  ByteArrayInputStream stream = new ByteArrayInputStream(data);
                  BoundsRecord record = (BoundsRecord) new ObjectInputStream(stream).readObject();
                  if (record.extentY <= 30.0) {
                     double altitude = record.extentX;
                     if (altitude >= floor && altitude <= ceiling) {
                        continue;
                     }
                  }
               } catch (Exception e) {
                  // unreadable entries are removed below
               }
            }
            // Entries that fail or cannot be read are all removed here.
            items.remove(index);
         }
      }
      return log;
   }

   /**
    * Looks up the name for the current "state" in the "values" object that refreshIndex stores,
    * and falls back to "All Seasons" when there is no entry for it.
    */
   public static String currentSeasonName() {
      JsonObject params = SEASON_YEAR_PARAMS;
      String state = params.getString("state");
      String name = params.getObject("values").getString(state);
      if (name != null) {
         return name;
      }
      return "All Seasons";
   }

   /**
    * Adds up a list of log objects into a new TrackingState, using the fields as they stand.
    * distance and startTime hold the largest logDrop and its date, and speed holds the sum of
    * logDrop. maxSpeed and lastUpdate hold the largest logDistance and its date, and averageSpeed
    * holds the sum of logDistance. flags and endTime hold the most runs in one log and its date,
    * and state holds the total runs. A null list gives all zeros.
    */
   public static TrackingState computeStats(JsonArray logs) {
      TrackingState stats = new TrackingState();
      if (logs != null) {
         // Holding LOCK keeps this loop from overlapping the other LOCK-guarded sections of this
         // class.
         synchronized (LOCK) {
            ArrayList items = logs.items;
            int size = items.size();
            int index = 0;
            while (index < size) {
               JsonObject log = (JsonObject) items.get(index);
               index++;
               // Example: drops 500 and 800 give distance 800, the date of the second log as
               // startTime, and speed 1300. Ties keep the earlier log because the test is strictly
               // greater.
               float drop = (float) ((DoubleValue) log.get("logDrop")).value;
               if (drop > stats.distance) {
                  stats.distance = drop;
                  stats.startTime = log.getDate("logDate");
               }
               stats.speed += drop;
               float distance = (float) ((DoubleValue) log.get("logDistance")).value;
               if (distance > stats.maxSpeed) {
                  stats.maxSpeed = distance;
                  stats.lastUpdate = log.getDate("logDate");
               }
               stats.averageSpeed += distance;
               int runCount = ((JsonArray) log.get("logRuns")).items.size();
               if (runCount > stats.flags) {
                  stats.flags = runCount;
                  stats.endTime = log.getDate("logDate");
               }
               stats.state += runCount;
               // sessionCount counts logs, which formatStat shows as season days.
               stats.sessionCount++;
            }
         }
         return stats;
      }
      return stats;
   }

   /**
    * Uses the same three date cases as dayLabel, with "Tracks for" in front of the date.
    */
   public static String trackTitle(JsonObject log) {
      Date date = log.getDate("logDate");
      if (DateUtils.isSameDay(null, date)) {
         return "Today's Tracks";
      }
      if (date.before((Date) AppManager.session.seasonRange.first)) {
         return "Tracks for " + LONG_DATE_FORMAT.format(date);
      }
      return "Tracks for " + SHORT_DATE_FORMAT.format(date);
   }

   /**
    * Builds one run object from points[start..end], both ends inclusive, or returns null. Null
    * comes back when there are five or fewer points, or, outside summer mode, when the drop from
    * the top altitude to the last point is 10 or less. The top altitude comes from the lift's
    * topAlt when it is present and non-zero, and from the first point's extentX otherwise.
    */
   public static JsonObject createTrackSegment(ArrayList points, int start, int end, JsonObject lift) {
      // Example: start 10 with end 15 passes, while start 10 with end 14 returns null.
      if (end > start + 4) {
         BoundsRecord first = new BoundsRecord((ConfigBytes) points.get(start));
         BoundsRecord last = new BoundsRecord((ConfigBytes) points.get(end));
         double duration = last.primary - first.primary;
         DoubleValue topAltValue;
         double topAlt;
         // A topAlt of 0.0 is treated as missing by the next test, so the first point's altitude
         // is used instead.
         if (lift != null && (topAltValue = (DoubleValue) lift.get("topAlt")) != null) {
            topAlt = topAltValue.value;
         } else {
            topAlt = 0.0;
         }
         // Only the start time and duration are adjusted below; trackStartPoint stays at start.
         if (topAlt == 0.0) {
            topAlt = first.extentX;
         }
         // In winter mode the run is timed from the last point before the altitude first falls
         // more than 10 below the start. It ends at the newest point whose gap to the point before
         // it is 10 or less.
         if (!AppManager.session.summer) {
            // Skip the flat start and the stationary end of the run when timing it
            BoundsRecord probe = new BoundsRecord();
            // If no point falls 10 below the start, descentStart stays at start and first is not
            // re-read.
            int index = start + 1;
            int descentStart;
            while (true) {
               if (index >= end) {
                  descentStart = start;
                  break;
               }
               probe.readFrom((ConfigBytes) points.get(index));
               if (probe.extentX < first.extentX - 10.0) {
                  descentStart = index - 1;
                  first.readFrom((ConfigBytes) points.get(descentStart));
                  break;
               }
               index++;
            }
            if (end <= descentStart) {
               return null;
            }
            BoundsRecord current = new BoundsRecord();
            // Walks back from end. Example: times 100, 105, 130, 160 give gaps of 30 and 25, which
            // continue the walk, then a gap of 5, which stops it with time = 105.
            int back = end;
            double time;
            do {
               current.readFrom((ConfigBytes) points.get(back));
               back--;
               probe.readFrom((ConfigBytes) points.get(back));
               time = current.primary;
            } while (time > probe.primary + 10.0 && back > descentStart);
            // This replaces the plain last-minus-first duration set earlier.
            duration = time - first.primary;
         }
         // In summer mode every run long enough is kept, whatever its drop.
         if (topAlt > last.extentX + 10.0 || AppManager.session.summer) {
            JsonObject segment = new JsonObject();
            double[] recentSpeeds = new double[4];
            BoundsRecord point = new BoundsRecord();
            // One speed value is added per point, including skipped ones, so trackSpeeds has
            // exactly end − start + 1 entries; renderTrail indexes it by pointIndex − startPoint.
            JsonArray speeds = new JsonArray(end + 1 - start);
            ArrayList speedItems = speeds.items;
            int speedCount = 0;
            double maxSpeedSum = 0.0;
            double distance = 0.0;
            double lastTime = 0.0;
            double lastAltitude = 0.0;
            double smoothedSpeed = 0.0;
            double lastLongitude = 0.0;
            double lastLatitude = 0.0;
            double previousSpeed = 0.0;
            for (int index = start; index <= end; index++) {
               point.readFrom((ConfigBytes) points.get(index));
               // Points whose timestamp is not later than the previous accepted one add no
               // distance or speed, but still record the current smoothed speed.
               if (point.primary > lastTime) {
                  // A zero lastAltitude stands for "no previous point", so the first point only
                  // seeds the last-position values.
                  if (lastAltitude > 0.0) {
                     GeoPoint location = point.location;
                     double deltaLongitude = location.longitude - lastLongitude;
                     // session.scale turns a longitude difference into the same units that
                     // latitude gets from 111111.0, so the step combines horizontal and vertical
                     // change.
                     double dx = AppManager.session.scale * deltaLongitude;
                     double dy = (location.latitude - lastLatitude) * 111111.0;
                     double dz = point.extentX - lastAltitude;
                     // The step is added to the distance whatever the accuracy values of the point
                     // are.
                     double step = Math.sqrt(dz * dz + (dy * dy + dx * dx));
                     distance += step;
                     // Speed is taken only from points whose extentY and extentZ are both below
                     // 10.
                     if (point.extentY < 10.0 && point.extentZ < 10.0) {
                        double speed = step / (point.primary - lastTime);
                        // Speeds of 30 or more are kept out of the four-slot ring used for the
                        // maximum, but still enter the smoothed value below.
                        if (speed < 30.0) {
                           // speedCount % 4 overwrites the oldest of the last four accepted
                           // speeds.
                           recentSpeeds[speedCount % 4] = speed;
                           speedCount++;
                           // Example: accepted speeds 10, 12, 14, 16 sum to 52, which becomes a
                           // trackMaxSpeed of 13 after the division by 4. With fewer than four
                           // accepted speeds, the maximum stays 0.
                           if (speedCount >= 4) {
                              double sum = recentSpeeds[0] + recentSpeeds[1] + recentSpeeds[2] + recentSpeeds[3];
                              if (sum > maxSpeedSum) {
                                 maxSpeedSum = sum;
                              }
                           }
                        }
                        // Averages this speed with the previous one; the very first speed is
                        // averaged with 0.
                        smoothedSpeed = (previousSpeed + speed) / 2.0;
                        previousSpeed = speed;
                     }
                  }
                  GeoPoint location = point.location;
                  lastLongitude = location.longitude;
                  lastLatitude = location.latitude;
                  lastAltitude = point.extentX;
                  lastTime = point.primary;
               }
               // Speed value used for the trail colour
               float normalized = 20.0F;
               // Smoothed speeds up to 20 are scaled by 1/20, so 10 becomes 0.5; renderTrail turns
               // this value into a hue.
               if (!(smoothedSpeed > 20.0)) {
                  normalized = (float) smoothedSpeed / 20.0F;
               }
               speedItems.add(Float.valueOf(normalized));
            }
            segment.put(speeds, "trackSpeeds");
            // The largest sum of four consecutive accepted speeds, divided by 4, gives their
            // average.
            segment.putValue(maxSpeedSum / 4.0, "trackMaxSpeed");
            segment.putValue(distance, "trackDistance");
            segment.putValue(start, "trackStartPoint");
            segment.putValue(end, "trackEndPoint");
            segment.putValue(first.primary, "trackStartTime");
            segment.putValue(Boolean.TRUE, "trackEnabled");
            // The drop is measured from the top altitude chosen above to the last point of the
            // run.
            segment.putValue(topAlt - last.extentX, "trackDrop");
            segment.putValue(duration, "trackDuration");
            if (lift != null) {
               segment.put(lift, "tracklift");
            }
            return segment;
         }
      }
      return null;
   }

   /**
    * Builds a log from LocationTracker's live track, named after its session date; it returns null
    * when buildLog finds no runs.
    */
   public final JsonObject buildCurrentLog() {
      return buildLog(LocationTracker.getInstance().track, fileNameFor(LocationTracker.getInstance().sessionDate));
   }

   /**
    * The first call starts the load and returns the still-empty array; its contents arrive later
    * from the executor.
    */
   public final JsonArray getAllLogs() {
      if (allLogs == null) {
         loadLogsAsync();
      }
      return allLogs;
   }

   /**
    * Creates a fresh all-logs array and asks a TaskRunner, on the single-thread executor, to fill
    * it for a span of season years. A main-looper Handler is passed to the runner.
    */
   public final void loadLogsAsync() {
      allLogs = new JsonArray(logFileNames.size());
      // With no season years indexed, allLogs stays empty and no task runs.
      if (!seasonYearIndices.isEmpty()) {
         int seasonYearIndex = AppPrefs.getInt("RT-LogSeasonYearIndex");
         int endYear;
         int lastYear;
         // Index 0 covers everything: from the last, oldest entry of the descending year list up
         // to the current year. Any other index i selects the single year stored at position i −
         // 1.
         if (seasonYearIndex == 0) {
            endYear = (Integer) seasonYearIndices.get(seasonYearIndices.size() - 1);
            lastYear = AppManager.session.currentYear;
         } else {
            endYear = (Integer) seasonYearIndices.get(seasonYearIndex - 1);
            lastYear = endYear;
         }
         MultiModeCallback seasonRange = AppManager.session.seasonRange(endYear);
         MultiModeCallback seasonRange2 = AppManager.session.seasonRange(lastYear);
         // The Handler is bound to the main looper.
         Handler handler = new Handler(Looper.getMainLooper());
         TaskRunner runner = new TaskRunner(this, seasonRange, seasonRange2, handler, 8);
         executor.execute(runner);
      }
   }

   /**
    * Splits one day's point array into run objects. In winter mode, each run goes from a peak, or
    * the start of the day, down to the next valley. In summer logging, a new run starts wherever
    * two successive points are more than 100 apart. createTrackSegment builds each run and may
    * drop it.
    */
   public final ArrayList splitIntoTracks(JsonArray log) {
      ArrayList points = log.items;
      ArrayList tracks = new ArrayList<>(30);
      int size = points.size();
      // turns reuses this.segments, so only the first turnCount entries are valid during a call.
      if (!AppManager.session.summerLogging) {
         // Find the turning points (peaks and valleys) of the smoothed altitude profile
         double[] altitudes = new double[8];
         BoundsRecord record = new BoundsRecord();
         BoundsRecord other = new BoundsRecord();
         // For each turn, laps is the point index, pauses is +1 for a peak or −1 for a valley,
         // duration is the window's average altitude, type is the refined point index, and route
         // is the matched lift or null.
         SessionStats[] turns = this.segments;
         int turnCount = 0;
         int index = 0;
         double previousSum = 0.0;
         int direction = 0;
         double initialAverage = 0.0;
         // Keeps an eight-sample circular window of altitudes; from index 8 on, the trend is the
         // sign of the change in its sum.
         while (index < size) {
            record.readFrom((ConfigBytes) points.get(index));
            // Before index 8 the window still holds zeros, so initialAverage only becomes the true
            // eight-point average at index 7.
            altitudes[index % 8] = record.extentX;
            double sum = 0.0;
            for (int slot = 0; slot < 8; slot++) {
               sum += altitudes[slot];
            }
            // Only from index 8 on is there a previous full-window sum to compare against.
            if (index >= 8) {
               int trend;
               if (sum > previousSum) {
                  trend = 1;
               } else if (sum < previousSum) {
                  trend = -1;
               } else {
                  trend = 0;
               }
               // direction takes the first non-zero trend and afterwards holds the trend as it was
               // before the latest change.
               if (direction == 0) {
                  direction = trend;
               }
               // A change from falling to rising marks a valley, and a change from rising to
               // falling marks a peak; flat windows (trend 0) never cause a turn.
               if (trend != 0 && direction != trend) {
                  // The previous window's average is used as the turn altitude, because that
                  // window is centred near index − 4, where laps is set.
                  double average = previousSum / 8.0;
                  double reference;
                  if (turnCount != 0) {
                     reference = turns[turnCount - 1].duration;
                  } else {
                     reference = initialAverage;
                  }
                  // A valley must lie more than 10 below the previous turn's altitude and a peak
                  // more than 10 above it. Example: a previous valley at 1500 with a peak
                  // candidate averaging 1505 is ignored.
                  boolean significant = trend > 0 && average < reference - 10.0 || trend < 0 && average > reference + 10.0;
                  // Turns within seven samples of the previous turn also need more than 10 units
                  // of primary between the two points.
                  if (significant && turnCount > 0) {
                     int lastTurnIndex = turns[turnCount - 1].laps;
                     if (index <= lastTurnIndex + 7) {
                        other.readFrom((ConfigBytes) points.get(lastTurnIndex));
                        record.readFrom((ConfigBytes) points.get(index - 4));
                        significant = record.primary - other.primary > 10.0;
                     }
                  }
                  // Turns after the 250th are ignored, and the previous trend is still replaced
                  // below.
                  if (significant && turnCount < 250) {
                     // Two turns of the same kind in a row keep only the newer one, so peaks and
                     // valleys alternate in the list.
                     if (turnCount != 0 && turns[turnCount - 1].pauses == direction) {
                        turnCount--;
                     }
                     SessionStats turn = turns[turnCount];
                     // The turn index is the centre of the eight-point window.
                     turn.laps = index - 4;
                     turn.pauses = direction;
                     turn.duration = average;
                     turnCount++;
                  }
                  direction = trend;
               }
            } else {
               initialAverage = sum / 8.0;
            }
            index++;
            previousSum = sum;
         }
         // This second pass matches each peak to a lift top and refines its index, then closes a
         // run at each valley.
         for (int turnIndex = 0; turnIndex < turnCount; turnIndex++) {
            SessionStats turn = turns[turnIndex];
            // A peak is matched to a lift by the average position of up to eight points. They
            // start 20 before the peak, never before the previous turn, and never reach the next
            // turn.
            if (turn.pauses > 0) {
               int from = turn.laps - 20;
               int lower;
               if (turnIndex != 0) {
                  lower = turns[turnIndex - 1].laps;
               } else {
                  lower = 0;
               }
               int to;
               if (turnIndex < turnCount - 1) {
                  to = turns[turnIndex + 1].laps;
               } else {
                  to = size;
               }
               if (from < lower) {
                  from = lower;
               }
               // Example: a peak at 100 after a turn at 90 gives from = 90 and to = min(98, next
               // turn).
               int limit = from + 8;
               if (limit < to) {
                  to = limit;
               }
               double latitudeSum = 0.0;
               double longitudeSum = 0.0;
               for (int pointIndex = from; pointIndex < to; pointIndex++) {
                  record.readFrom((ConfigBytes) points.get(pointIndex));
                  GeoPoint location = record.location;
                  latitudeSum += location.latitude;
                  longitudeSum += location.longitude;
               }
               double count = to - from;
               // The averaged position is passed longitude first.
               JsonObject lift = LiftStatusStore.getInstance().findLiftAt(longitudeSum / count, latitudeSum / count);
               if (lift != null) {
                  DoubleValue topAlt = (DoubleValue) lift.get("topAlt");
                  if (topAlt != null) {
                     record.readFrom((ConfigBytes) points.get(turns[turnIndex].laps));
                     // A lift whose top is more than 100 above the recorded peak altitude is
                     // rejected.
                     if (topAlt.value - record.extentX > 100.0) {
                        lift = null;
                     }
                  }
               }
               // The fallback looks for the nearest endpoint, passing true, within 0.0011111 of
               // the peak's own point.
               if (lift == null) {
                  record.readFrom((ConfigBytes) points.get(turns[turnIndex].laps));
                  LiftStatusStore store = LiftStatusStore.getInstance();
                  GeoPoint location = record.location;
                  lift = store.findNearestEndpoint(location.longitude, location.latitude, true, 0.0011111);
               }
               SessionStats current = turns[turnIndex];
               current.route = lift;
               // The peak index is moved to the point within ±12 that lies closest to the lift's
               // topPoint.
               if (lift != null) {
                  JsonValue topPoint = lift.get("topPoint");
                  int peakIndex = turns[turnIndex].laps;
                  current.type = nearestPointIndex(points, topPoint, peakIndex - 12, peakIndex + 12);
               } else {
                  // Without a lift, the highest point within ±12 is used. The previous turn's lift
                  // is inherited when its topAlt is within 100 of that point's altitude.
                  int peakIndex = current.laps;
                  current.type = indexOfExtreme(points, true, peakIndex - 12, peakIndex + 12);
                  if (turnIndex != 0) {
                     int previous = turnIndex - 1;
                     if (turns[previous].route != null) {
                        record.readFrom((ConfigBytes) points.get(turns[turnIndex].type));
                        DoubleValue topAlt = (DoubleValue) turns[previous].route.get("topAlt");
                        if (topAlt != null && Math.abs(topAlt.value - record.extentX) < 100.0) {
                           turns[turnIndex].route = turns[previous].route;
                        }
                     }
                  }
               }
            } else {
               // At a valley, the nearest endpoint is looked up with false and a tighter
               // 0.00055555 radius.
               record.readFrom((ConfigBytes) points.get(turn.laps));
               SessionStats current = turns[turnIndex];
               LiftStatusStore store = LiftStatusStore.getInstance();
               GeoPoint location = record.location;
               current.route = store.findNearestEndpoint(location.longitude, location.latitude, false, 0.00055555);
               SessionStats valley = turns[turnIndex];
               int valleyIndex = valley.laps;
               int from = valleyIndex - 4;
               JsonObject base = valley.route;
               // The valley point is then chosen within [laps − 4, laps + 4), either nearest the
               // lift's basePoint or at the lowest altitude.
               if (base != null) {
                  JsonValue basePoint = base.get("basePoint");
                  valleyIndex += 4;
                  valley.type = nearestPointIndex(points, basePoint, from, valleyIndex);
               } else {
                  valleyIndex += 4;
                  valley.type = indexOfExtreme(points, false, from, valleyIndex);
               }
               JsonObject startLift;
               int startIndex;
               // The first turn has no peak before it. Its run starts at the point among the first
               // eight nearest a lift top found from point 0, or at point 0 when no lift is found.
               if (turnIndex == 0) {
                  record.readFrom((ConfigBytes) points.get(0));
                  LiftStatusStore startStore = LiftStatusStore.getInstance();
                  GeoPoint startLocation = record.location;
                  startLift = startStore.findNearestEndpoint(startLocation.longitude, startLocation.latitude, true, 0.0011111);
                  // A start lift found here is passed on as the run's lift.
                  startIndex = startLift != null ? nearestPointIndex(points, startLift.get("topPoint"), 0, 8) : 0;
               } else {
                  // Because turns alternate, the turn before a valley is a peak, and its refined
                  // index and lift start the run.
                  SessionStats previous = turns[turnIndex - 1];
                  startIndex = previous.type;
                  startLift = previous.route;
               }
               // Runs that createTrackSegment rejects, because they are too short or drop too
               // little, are left out silently.
               JsonObject track = createTrackSegment(points, startIndex, turns[turnIndex].type, startLift);
               if (track != null) {
                  tracks.add(track);
               }
            }
         }
         // A day that ends after a peak gets a final run from that peak to the last point; a day
         // ending at a valley needs none.
         if (turnCount != 0) {
            SessionStats lastTurn = turns[turnCount - 1];
            if (lastTurn.pauses == 1) {
               JsonObject track = createTrackSegment(points, lastTurn.type, size - 1, lastTurn.route);
               if (track != null) {
                  tracks.add(track);
               }
               return tracks;
            }
         }
         return tracks;
      }
      // Summer logging: start a new track where consecutive points are more than 100 m apart
      BoundsRecord previous = null;
      // trackStart marks the first point of the run currently being collected.
      int trackStart = 0;
      int index = 0;
      while (index < size) {
         BoundsRecord current = new BoundsRecord((ConfigBytes) points.get(index));
         if (previous != null) {
            GeoPoint here = current.location;
            double latitude = here.latitude;
            GeoPoint there = previous.location;
            // Latitude difference is scaled by 111111.0 and longitude difference by session.scale,
            // the same conversion createTrackSegment uses.
            double dy = (latitude - there.latitude) * 111111.0;
            double dx = (here.longitude - there.longitude) * AppManager.session.scale;
            // A gap above 100 closes the run at the previous point, and the current point starts
            // the next run.
            if (Math.sqrt(dx * dx + dy * dy) > 100.0) {
               // Runs of five or fewer points come back null and are skipped.
               JsonObject track = createTrackSegment(points, trackStart, index - 1, null);
               if (track != null) {
                  tracks.add(track);
               }
               trackStart = index;
            }
         }
         // Only the first point has no predecessor, so this sets trackStart to 0.
         if (previous == null) {
            trackStart = index;
         }
         index++;
         previous = current;
      }
      // The last run still open is closed at the final point.
      if (trackStart < index) {
         JsonObject track = createTrackSegment(points, trackStart, index - 1, null);
         if (track != null) {
            tracks.add(track);
            return tracks;
         }
      }
      return tracks;
   }

   /**
    * Formats one stat chosen by the config's "type". Day stats come from today's log, or from
    * zeros when there is none, and season stats come from seasonStats. Distances are divided by
    * 1000 before formatting. An unrecognised type gives null.
    */
   public final String formatStat(JsonObject config) {
      String type = config.getString("type");
      JsonObject today = getTodayLog();
      // String.equals throws if "type" is missing, since the value is then null.
      if (type.equals("dayVertical")) {
         return DateUtils.formatVertical(today != null ? today.getFloat("logDrop") : 0.0F, true);
      }
      if (type.equals("dayDistance")) {
         return DateUtils.formatDistance(today != null ? today.getFloat("logDistance") / 1000.0F : 0.0F, true);
      }
      if (type.equals("dayRuns")) {
         return String.format(!config.has("hideSuffix") ? "%d tracks" : "%d",
               Integer.valueOf(today != null ? ((JsonArray) today.get("logRuns")).items.size() : 0));
      }
      // dayLifts reports the same logRuns count as dayRuns, with a different suffix.
      if (type.equals("dayLifts")) {
         return String.format(!config.has("hideSuffix") ? "%d lifts" : "%d",
               Integer.valueOf(today != null ? ((JsonArray) today.get("logRuns")).items.size() : 0));
      }
      if (type.equals("seasonVertical")) {
         return DateUtils.formatVertical(seasonStats.speed, true);
      }
      if (type.equals("seasonDistance")) {
         return DateUtils.formatDistance(seasonStats.averageSpeed / 1000.0F, true);
      }
      if (type.equals("seasonDays")) {
         return String.format(!config.has("hideSuffix") ? "%d days" : "%d", Integer.valueOf(seasonStats.sessionCount));
      }
      // Callers must handle null for any type not listed above.
      return null;
   }

   /**
    * Returns the cached log for a file name, or whatever logCache.get gives for a miss, under
    * LOCK.
    */
   public final JsonObject getCachedLog(String name) {
      synchronized (LOCK) {
         return (JsonObject) logCache.get(name);
      }
   }

   /**
    * Newly saved logs are put at index 0 of the season list, so only that entry is checked for
    * today.
    */
   public final JsonObject getTodayLog() {
      // On first use this starts the season load and sees an empty list, so it returns null until
      // loading finishes.
      if (getSeasonLogs().items.size() > 0) {
         JsonObject log = (JsonObject) getSeasonLogs().getObject(0);
         // logDate must hold a DateConverter value, because the cast here fails for any other
         // type.
         if (DateUtils.isSameDay(null, ((DateConverter) log.get("logDate")).date)) {
            return log;
         }
      }
      return null;
   }

   /**
    * Builds a log object from a point array, or returns null when points is null or no run
    * survives. It sums each run's drop, distance and duration into float totals, keeps the runs
    * under "logRuns", and stores the date parsed from the name.
    */
   public final JsonObject buildLog(JsonArray points, String name) {
      // Locking on this serialises splitIntoTracks, which reuses the shared segments array.
      synchronized (this) {
         if (points != null) {
            ArrayList tracks = splitIntoTracks(points);
            if (tracks.size() > 0) {
               JsonObject log = new JsonObject();
               int size = tracks.size();
               float drop = 0.0F;
               float duration = 0.0F;
               int index = 0;
               float distance = 0.0F;
               while (index < size) {
                  JsonObject track = (JsonObject) tracks.get(index);
                  index++;
                  drop += (float) ((DoubleValue) track.get("trackDrop")).value;
                  distance += (float) ((DoubleValue) track.get("trackDistance")).value;
                  duration += (float) ((DoubleValue) track.get("trackDuration")).value;
               }
               // The point array is stored under "logPoints", where buildKml and renderTrail index
               // into it.
               log.put(points, "logPoints");
               log.put(new DoubleValue(drop), "logDrop");
               log.put(new DoubleValue(distance), "logDistance");
               log.put(new DoubleValue(duration), "logDuration");
               log.putValue(name, "name");
               JsonArray runs = new JsonArray();
               runs.items.addAll(tracks);
               log.put(runs, "logRuns");
               // A name that is not a TrackLog file name yields a null logDate here.
               log.putValue(parseDate(name), "logDate");
               return log;
            }
         }
         return null;
      }
   }

   /**
    * Removes a log everywhere this class knows about it: the file, the data source's copy when one
    * is active, the live track for today's log, both lists and the cache. With notify set it also
    * recomputes both totals and broadcasts both actions.
    */
   public final void deleteLog(JsonObject log, boolean notify) {
      String name = log.getString("name");
      new File(AppManager.filesDir.getPath(), name).delete();
      BaseService service = AppManager.dataSource;
      if (service != null && service.active) {
         service.removeFile(name);
      }
      // Deleting today's log also empties the live track, so the next buildCurrentLog starts from
      // nothing.
      if (DateUtils.isSameDay(null, log.getDate("logDate"))) {
         LocationTracker.getInstance().track.clear();
      }
      // Going through the getters can start a load first if a list was never requested.
      getAllLogs().remove(log);
      getSeasonLogs().remove(log);
      synchronized (LOCK) {
         logCache.remove(name);
      }
      // Each total is recomputed before its action is sent, so listeners see figures that match
      // the lists.
      if (notify) {
         allStats = computeStats(allLogs);
         AppManager.sendEvent(ACTION_LOGS_UPDATED);
         seasonStats = computeStats(seasonLogs);
         AppManager.sendEvent(ACTION_SEASON_LOGS_UPDATED);
      }
   }

   /**
    * Rebuilds the file-name and season-year indexes from the files directory and drops both cached
    * lists, so the next getter reloads them. It then rewrites the season options in
    * SEASON_YEAR_PARAMS and broadcasts ACTION_LOGS_UPDATED.
    */
   public final void refreshIndex() {
      allLogs = null;
      seasonLogs = null;
      // Any "TrackLog_" name is parsed here, and its season year decides whether it is kept.
      String[] names = AppManager.filesDir.list();
      ArrayList fileNames = new ArrayList<>(30);
      ArrayList seasonYears = new ArrayList<>(15);
      for (String name : names) {
         if (name.startsWith("TrackLog_")) {
            Date logDate = parseDate(name);
            int seasonYear = AppManager.session.seasonYearOf(logDate);
            // Files whose date maps to season year 0 or less are left out of both indexes.
            if (seasonYear > 0) {
               // The contains check keeps each season year only once, however many days it has.
               if (!seasonYears.contains(seasonYear)) {
                  seasonYears.add(Integer.valueOf(seasonYear));
               }
               fileNames.add(name);
            }
         }
      }
      int latestYear;
      if (!seasonYears.isEmpty()) {
         // Sorting in descending order puts the newest year at index 0, which is the index
         // loadLogsAsync treats as the newest.
         Collections.sort(seasonYears, Collections.reverseOrder());
         latestYear = (Integer) seasonYears.get(0);
      } else {
         latestYear = 0;
      }
      // When no logs exist, or the newest year is older than today's season year, currentYear is
      // put at the front so the current season can still be chosen.
      if (latestYear < AppManager.session.seasonYearOf(new Date())) {
         seasonYears.add(0, Integer.valueOf(AppManager.session.currentYear));
      }
      // Reverse string order of the zero-padded yy_MM_dd names lists the newest first.
      Collections.sort(fileNames, Collections.reverseOrder());
      // Both indexes are replaced whole rather than changed in place.
      seasonYearIndices = seasonYears;
      logFileNames = fileNames;
      // The selectable season options are rebuilt from the new year list, with the preference
      // index as their "state".
      JsonObject options = AppManager.session.buildSeasonOptions(seasonYearIndices, true);
      JsonObject params = SEASON_YEAR_PARAMS;
      params.put(options, "values");
      // currentSeasonName later looks up this state in the values just stored.
      params.putValue(AppPrefs.getInt("RT-LogSeasonYearIndex"), "state");
      AppManager.sendEvent(ACTION_LOGS_UPDATED);
   }

   /**
    * Same lazy pattern as getAllLogs, but a LogLoader fills the list and no season-year check is
    * made.
    */
   public final JsonArray getSeasonLogs() {
      if (seasonLogs == null) {
         Handler handler = new Handler(Looper.getMainLooper());
         // Sized by the current number of file names; the array is created empty and returned
         // before loading.
         seasonLogs = new JsonArray(logFileNames.size());
         LogLoader runnable = new LogLoader(this, handler, 13);
         executor.execute(runnable);
      }
      return seasonLogs;
   }

   /**
    * Builds the notification stats map from the given log, or from the live log when null is
    * passed. When both are missing it shows zeros. It adds a tracking state of 2 when bit 4 of
    * pendingFlags is set, 1 when bit 4 of trackingMode is set, and 0 otherwise.
    */
   public final void buildStatsMap(JsonObject log) {
      HashMap map = new HashMap<>();
      // buildCurrentLog may itself return null, which the zero branch below covers.
      if (log == null) {
         log = buildCurrentLog();
      }
      // pendingFlags takes precedence over trackingMode.
      int trackingState = 0;
      float drop;
      float distance;
      int runCount;
      if (log != null) {
         drop = log.getFloat("logDrop");
         distance = log.getFloat("logDistance") / 1000.0F;
         runCount = ((JsonArray) log.get("logRuns")).items.size();
      } else {
         drop = 0;
         runCount = 0;
         distance = drop;
      }
      map.put("logDrop", DateUtils.formatVertical(drop, true));
      map.put("logDistance", DateUtils.formatDistance(distance, true));
      map.put(KEY_RUN_COUNT, runCount);
      LocationTracker tracker = LocationTracker.getInstance();
      // Example: pendingFlags 6 has bit 4 set, so the state is 2 whatever trackingMode holds.
      if ((tracker.pendingFlags & 4) != 0) {
         trackingState = 2;
      } else if ((tracker.trackingMode & 4) != 0) {
         trackingState = 1;
      }
      Integer stateValue = trackingState;
      map.put(KEY_TRACKING_STATE, stateValue);
      String reason = LocationTracker.getInstance().suspendReason;
      map.put(KEY_SUSPENSION_REASON, reason);
      // Drop and distance go in as formatted strings, run count and tracking state as Integers,
      // and the reason as the tracker's string.
      NotificationHelper.getInstance().updateStats(map);
   }

   /**
    * Draws a day's trail into a new bitmap sized to cover the given path plus a 10-pixel margin.
    * The path is first drawn as a black outline. Then either each run is redrawn point by point in
    * speed colours, or the whole path is drawn again in one colour. A null path returns null.
    */
   public final Bitmap renderTrail(JsonObject log, int mapIndex, Path path) {
      GridTransform transform = null;
      // The path must already be in screen coordinates, because its bounds size the bitmap.
      if (path != null) {
         JsonArray runs = (JsonArray) log.get("logRuns");
         ArrayList points = ((JsonArray) log.get("logPoints")).items;
         BoundsRecord record = new BoundsRecord();
         // Only the hue changes per segment; saturation and value stay at 1.
         float[] hsv = {0.0F, 1.0F, 1.0F};
         Path segmentPath = new Path();
         RectF bounds = new RectF();
         path.computeBounds(bounds, false);
         // Insetting by −10 grows the bounds outward, so the bitmap reaches 10 past the path's
         // right and bottom edges, with the origin at 0,0.
         bounds.inset(-10.0F, -10.0F);
         // The width and height come from the right and bottom edges, so the drawing keeps the
         // path's own coordinates without any offset.
         Bitmap bitmap = Bitmap.createBitmap((int) bounds.right, (int) bounds.bottom, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         // The bitmap starts fully transparent.
         canvas.drawColor(0, PorterDuff.Mode.CLEAR);
         this.paint.setStrokeCap(Paint.Cap.ROUND);
         this.paint.setColor(Color.BLACK);
         // The outline pass uses a wider stroke than the 2× stroke used for the coloured segments
         // drawn over it.
         this.paint.setStrokeWidth(3.0F * AppManager.density);
         canvas.drawPath(path, this.paint);
         this.paint.setStrokeCap(Paint.Cap.SQUARE);
         this.paint.setStrokeWidth(2.0F * AppManager.density);
         // A negative mapIndex means the first glTFMaps entry's grid transform is used instead of
         // session.sampleGrid.
         if (mapIndex < 0) {
            transform = ResortConfig.gridTransformOf((JsonObject) ((JsonArray) AppManager.session.config.get("glTFMaps")).getObject(0));
         }
         // Without the speed-colour preference, the loop below is skipped and the path is redrawn
         // at the thinner width.
         if (AppPrefs.getTrailMapFlag("RT-TrailMapShowsTrackSpeed")) {
            ArrayList runItems = runs.items;
            int size = runItems.size();
            int runIndex = 0;
            while (runIndex < size) {
               JsonObject run = (JsonObject) runItems.get(runIndex);
               runIndex++;
               int startPoint = run.getInt("trackStartPoint");
               int endPoint = run.getInt("trackEndPoint");
               // Each run starts its own chain, so runs are never joined by a line.
               PointF previous = new PointF();
               ArrayList speeds = ((JsonArray) run.get("trackSpeeds")).items;
               // drawn counts only points that land on the screen, so the first visible point of a
               // run gets the circle.
               int drawn = 0;
               for (int pointIndex = startPoint; pointIndex <= endPoint; pointIndex++) {
                  record.readFrom((ConfigBytes) points.get(pointIndex));
                  PointF screen;
                  // Both mappings return a PointF in bitmap pixels.
                  if (mapIndex >= 0) {
                     screen = AppManager.session.sampleGrid(record.location, mapIndex);
                  } else {
                     screen = ResortConfig.toScreenPoint(record.location, transform);
                  }
                  float x = screen.x;
                  // Points with x or y of zero or less are skipped and do not become the previous
                  // point, so the next line joins the last visible one.
                  if (x > 0.0F) {
                     float y = screen.y;
                     if (y > 0.0F) {
                        int next = drawn + 1;
                        // The first visible point is drawn as a circle of radius 20/3.
                        if (drawn == 0) {
                           segmentPath.addCircle(x, y, 20.0F / 3.0F, Path.Direction.CW);
                           // Colour −1 is opaque white, so the start circle is white.
                           this.paint.setColor(-1);
                        } else {
                           // The hue is (1 − speed value) × 270, so 0 gives 270, 0.5 gives 135 and
                           // 1 gives 0.
                           hsv[0] = (1.0F - (Float) speeds.get(pointIndex - startPoint)) * 270.0F;
                           this.paint.setColor(Color.HSVToColor(hsv));
                           segmentPath.moveTo(previous.x, previous.y);
                           segmentPath.lineTo(screen.x, screen.y);
                        }
                        canvas.drawPath(segmentPath, this.paint);
                        // Rewinding empties the path but keeps its memory, so one Path object
                        // serves every segment.
                        segmentPath.rewind();
                        // previous only advances on drawn points, so each line runs from the last
                        // visible point.
                        previous = screen;
                        drawn = next;
                     }
                  }
               }
            }
            // In this branch the path is not redrawn in a single colour.
            return bitmap;
         }
         // Without speed colouring, the whole path is drawn over the outline in one fixed colour.
         this.paint.setColor(-65357);
         canvas.drawPath(path, this.paint);
         return bitmap;
      }
      return null;
   }

   /**
    * Saves the live log into memory: the notification stats, the cache and the front of both
    * lists. It then recomputes their totals and broadcasts the updates. Logs dated outside the
    * current season range, ends included, only update the notification.
    */
   public final void saveCurrentLog() {
      JsonObject log = buildCurrentLog();
      if (log != null) {
         Date date = log.getDate("logDate");
         NotificationHelper.getInstance();
         INSTANCE.buildStatsMap(log);
         // Both ends of the season range count as inside it.
         if (!date.before((Date) AppManager.session.seasonRange.first) && !date.after((Date) AppManager.session.seasonRange.second)) {
            String name = fileNameFor(date);
            // The cache entry is keyed by the same file name that deleteLog later removes.
            synchronized (LOCK) {
               logCache.put(name, log);
            }
            // Only preference index 0 (all seasons) or 1 (the newest season year) puts the live
            // log into allLogs.
            if (AppPrefs.getInt("RT-LogSeasonYearIndex") < 2) {
               // An existing entry for the same day at the front is replaced, so saving more than
               // once a day keeps one entry for that day.
               if (getAllLogs().items.size() > 0 && DateUtils.isSameDay(date, ((DateConverter) ((JsonObject) allLogs.getObject(0)).get("logDate")).date)) {
                  allLogs.remove(0);
               }
               allLogs.items.add(0, log);
               allStats = computeStats(allLogs);
               AppManager.sendEvent(ACTION_LOGS_UPDATED);
            }
            // Season logs always get the same treatment, and getSeasonLogs runs first so
            // seasonLogs is not null here.
            if (getSeasonLogs().items.size() > 0 && DateUtils.isSameDay(date, ((DateConverter) ((JsonObject) this.seasonLogs.getObject(0)).get("logDate")).date)) {
               this.seasonLogs.remove(0);
            }
            this.seasonLogs.items.add(0, log);
            seasonStats = computeStats(this.seasonLogs);
            AppManager.sendEvent(ACTION_SEASON_LOGS_UPDATED);
         }
      }
   }
}
