/*
 * Shows one cached track log as a grouped two-section table: section 0 holds action rows whose
 * list is built in onCreate, and section 1 lists the log's runs. onCreate loads the log named by
 * the logName argument and fills rowTypes. tappedAt maps a section-0 row through rowTypes to an
 * action: open the tracks in Google Earth, share them as KML or GPX, submit them to the
 * leaderboard, or upload to Strava. viewTypeAt returns the section number, so section 0 rows use
 * DetailRowHolder and section 1 rows use ListRowHolder.
 */
package com.welriria.apis;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.IsoDates;
import app.core.AppPrefs;
import app.core.StravaUploader;
import app.core.TrackLogManager;
import json.ConfigBytes;
import json.JsonObject;
import json.DateConverter;
import json.DoubleValue;
import json.JsonArray;
import app.mapui.BoundsRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TrackDetailController extends BaseTableFragment {
  /**
   * Maps each section-0 row index to an action code from 0 to 4; only the first rowCount entries
   * are used.
   */
  public final int[] rowTypes = new int[10];

  public final NoteBroadcastReceiver receiver = new NoteBroadcastReceiver(1);
  public JsonObject log;
  public int rowCount;
  public DateFormat timeFormat;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isGrouped = true;
    String logName = args.getString("logName");
    log = TrackLogManager.INSTANCE.getCachedLog(logName);
    timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault());
    // The filter and receiver go into inherited fields, and the filter gains the Strava error
    // action only when the Strava row is added.
    lFilter = new IntentFilter();
    lReceiver = receiver;
    // Rows 0 to 2 always exist, row 3 only outside summer, and row 4 only when Strava is also
    // enabled; for example, winter with Strava gives rowCount 5, and summer gives 3.
    rowTypes[rowCount++] = 0;
    rowTypes[rowCount++] = 1;
    rowTypes[rowCount++] = 2;
    if (!AppManager.session.summer) {
      rowTypes[rowCount++] = 3;
      if (AppManager.stravaEnabled) {
        rowTypes[rowCount++] = 4;
        lFilter.addAction(StravaUploader.stravaErrorAction);
      }
    }

    // This is needed for onCreateOptionsMenu to be called, and that method then clears every menu
    // item so this screen shows none.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
  }

  @Override
  public void onStart() {
    super.onStart();
    AppManager.logScreenView("Activity", "Tracks: Detail View");
  }

  @Override
  public void onPause() {
    // Posts an empty result under this class's name to the parent fragment manager before pausing.
    getParentFragmentManager().setFragmentResult("TrackDetailController", null);
    super.onPause();
  }

  @Override
  public int numberOfSections() {
    return 2;
  }

  @Override
  public int numberOfRowsInSection(int section) {
    if (section == 0)
      return rowCount;
    // Section 1 has one row per entry in logRuns.
    JsonArray runs = (JsonArray) log.get("logRuns");
    return runs.items.size();
  }

  @Override
  public ItemViewHolder holderForType(int type) {
    if (type == 0)
      return new DetailRowHolder(this, 0);
    else
      return new ListRowHolder(this);
  }

  @Override
  public int viewTypeAt(IndexPath indexPath) {
    return indexPath.section;
  }

  @Override
  public String titleForHeaderInSection(int section) {
    String title = null;
    if (section == 1) {
      if (AppManager.session.summerLogging) {
        title = "Distance";
      } else {
        // Outside summer logging, the header shows the formatted logDrop and logDistance divided
        // by 1000.
        float drop = log.getFloat("logDrop");
        String dropLabel = DateUtils.formatVertical(drop, true);
        float length = log.getFloat("logDistance");
        String lengthLabel = DateUtils.formatDistance(length / 1000f, true);
        title = String.format("Vertical: %s; Surface: %s", dropLabel, lengthLabel);
      }
    }
    return title;
  }

  @Override
  public void tappedAccessoryAt(IndexPath indexPath) {
    // The accessory ignores which row was tapped; it opens the run detail dialog on the sport-type
    // preference for the current season.
    String prefName = AppManager.session.summer ? "RT-StravaSummerSportType" : "RT-StravaWinterSportType";
    JsonObject sourcePref = (JsonObject) AppPrefs.getXmlDocument(prefName);
    RunDetailDialogFragment dialog = new RunDetailDialogFragment(sourcePref, null);
    activity.showDialogFragment(dialog, "dialog");
  }

  @Override
  public void tappedAt(IndexPath indexPath) {
    if (indexPath.section == 0) {
      String mimeType = "application/vnd.google-earth.kml+xml";
      String filename = null;
      String contents = null;
      boolean sendLog = false;
      int action = rowTypes[indexPath.row];
      switch (action) {
        case 0:
          try {
            // getApplicationInfo throws when the Google Earth package is absent, and that
            // exception, like any other from building or sharing the KML, is caught and shown as a
            // warning. If createShareUri returns null, the case ends without a message.
            activity.getPackageManager().getApplicationInfo("com.google.earth", 0);
            contents = TrackLogManager.buildKml(log);
            Uri file = DateUtils.createShareUri("ge_file.kml", contents);
            if (file != null) {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              intent.setDataAndType(file, mimeType);
              intent.putExtra("com.google.earth.EXTRA.tour_feature_id", "my_tracks");
              startActivity(intent);
              AppManager.logScreenView("Activity", "Tracks: Google Earth");
              return;
            }
          } catch (Exception e) {
            AppManager.showWarning(0, "Unable to Display Tracks", "To use this feature you must have Google Earth installed.");
          }
          break;
        // Case 1 sets sendLog and falls through into case 2, so both share the file naming and
        // send intent: case 1 attaches KML, and case 2 attaches GPX.
        case 1:
          sendLog = true;
        case 2:
          String dateStamp = "MMM-d-yyy-'Tracks'";
          SimpleDateFormat df = new SimpleDateFormat(dateStamp);
          if (sendLog) {
            contents = TrackLogManager.buildKml(log);
            filename = ".kml";
          } else {
            JsonArray runs = (JsonArray) log.get("logRuns");
            BoundsRecord decoder = new BoundsRecord();
            // An empty log produces null contents instead of a GPX document.
            if (log.map.size() > 0) {
              ArrayList points = ((JsonArray) log.get("logPoints")).items;
              StringBuilder gpx = new StringBuilder(DateUtils.readAsset("gpx_prefix.txt"));
              String pointTemplate = DateUtils.readAsset("gpx_trackpoint.txt");
              ArrayList runItems = runs.items;
              int size = runItems.size();
              // trackNumber counts only enabled runs, so runs that are enabled, disabled, then
              // enabled are written as tracks 0 and 1.
              int trackNumber = 0;
              // Each enabled run becomes one GPX track built from its slice of the log's points
              for (int r = 0; r < size; r++) {
                JsonObject run = (JsonObject) runItems.get(r);
                if (run.getBoolean("trackEnabled")) {
                  int start = (int) ((DoubleValue) run.get("trackStartPoint")).value;
                  int end = (int) ((DoubleValue) run.get("trackEndPoint")).value;
                  StringBuilder track = new StringBuilder((end - start) * 100);
                  JsonObject lift = (JsonObject) run.get("tracklift");
                  String liftName = lift != null ? lift.getString("name") : "Unknown Lift";
                  track.append(String.format("<trk><name>%s</name><number>%d</number><trkseg>\n",
                      liftName, trackNumber));
                  // The point range is inclusive: start 10 and end 12 write three points, each
                  // decoded into the reused BoundsRecord and formatted through the trackpoint
                  // template.
                  for (int p = start; p <= end; p++) {
                    decoder.readFrom((ConfigBytes) points.get(p));
                    track.append(String.format(pointTemplate, decoder.location.latitude, decoder.location.longitude,
                        decoder.extentX, IsoDates.formatIso(DateConverter.toDate(decoder.primary)),
                        decoder.extentY / 32.0));
                  }
                  gpx.append(track);
                  gpx.append("</trkseg></trk>\n");
                  trackNumber++;
                }
              }
              contents = gpx.append("</gpx>").toString();
            } else {
              contents = null;
            }
            mimeType = "application/gpx+xml";
            filename = ".gpx";
          }
          // The file name is the log date formatted as month abbreviation, day, year and the
          // literal Tracks, followed by the .kml or .gpx extension.
          filename = df.format(((DateConverter) log.get("logDate")).date) + filename;
          Uri file = DateUtils.createShareUri(filename, contents);
          if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s Log", AppManager.appName));
            String body = String.format("The attached file contains tracks from %1$s.", AppManager.session.getResortName());
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, file);
            startActivity(Intent.createChooser(intent, "Tracks from " + AppManager.appName));
            AppManager.logScreenView("Activity", "Tracks: Email");
          } else {
            AppManager.showToast(0, "Unable to Create Attachment");
          }
          break;
        case 3:
          // Signed-in users submit the log directly with a result callback; others get a dialog
          // whose Sign In button goes to ConsentClickListener action 0.
          if (LeaderboardManager.getInstance().isSignedIn()) {
            LeaderboardManager.getInstance().submitDailyLog(log, true, new ResultCallback3(this, 0));
          } else {
            String leaderAlertTitle = "Leaderboard Error";
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme).setTitle(leaderAlertTitle);
            String message = "You must be signed in to post data to the Leaderboard. Please sign in then try again.";
            builder.P.mMessage = message;
            ConsentClickListener okHandler = new ConsentClickListener(this, 0);
            String ok = "Sign In";
            builder.setPositiveButton(ok, okHandler);
            DialogActionListener cancelHandler = new DialogActionListener(10);
            String no = "Later";
            builder.setNegativeButton(no, cancelHandler);
            activity.showDialogSafely(builder.create(), "LeaderAlert", false, false);
          }
          break;
        case 4:
          // Until the consent flag is set, a tap shows the season-specific consent text with OK
          // wired to ConsentClickListener action 1; after that, the log is posted straight away.
          if (!AppPrefs.getTrailMapFlag("RT-StravaConsentShown")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme).setTitle("Strava");
            int stravaMessage = AppManager.session.summer ? R.string.stravaConsentSummer : R.string.stravaConsent;
            AlertController.AlertParams params = builder.P;
            params.mMessage = params.mContext.getText(stravaMessage);
            ConsentClickListener okHandler = new ConsentClickListener(this, 1);
            String ok = "OK";
            builder.setPositiveButton(ok, okHandler);
            DialogActionListener cancelHandler = new DialogActionListener(11);
            String cancel = "Cancel";
            builder.setNegativeButton(cancel, cancelHandler);
            activity.showDialogSafely(builder.create(), "StravaAlert", false, false);
          } else {
            StravaUploader.getInstance().postActivity(log);
          }
          break;
      }
    }
  }
}
