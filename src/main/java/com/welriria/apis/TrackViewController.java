/*
 * Drives the tracking screen as a table whose sections come from a parameter dictionary loaded in
 * onCreate. The table callbacks look up each section's identifier and turn it into row counts,
 * view types and header types. Rows for logs, campaigns and milestones come from TrackLogManager
 * and LeaderboardManager rather than from the dictionary's rows list. Tap and button handlers open
 * detail, map, leaderboard and tips screens, achievement popups and delete confirmations, and
 * store the chosen log in activeDictionary. In non-modern mode the logs section has an extra
 * season row at row 0, so log rows are offset by one.
 */
package com.welriria.apis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriria.BULLER.R;
import json.JsonObject;
import json.JsonArray;
import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.LocationTracker;
import app.core.AppPrefs;
import app.core.TrackLogManager;
import androidx.appcompat.app.AlertDialog;
import notifications.NotificationHelper;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public class TrackViewController extends BaseTableFragment {

    /**
     * Whole parameter dictionary chosen in onCreate. sections is its "sections" list, and every
     * table callback indexes into it, so both must be set before the table asks for anything.
     */
    private JsonObject trackDictionary;
    /**
     * Log record last picked by a row, button or delete action. It is left on the controller after
     * the handler returns. For a delete-all request it is not updated and keeps its previous
     * value.
     */
    JsonObject activeDictionary;
    private JsonArray sections;
    /**
     * has2Dmap starts false and is only set to true in onCreate. modernMode comes from the
     * dictionary's modernMode flag and decides whether the logs section carries the leading season
     * row.
     */
    boolean has2Dmap, modernMode;

    private static final String kCellIdentifier = "cellIdentifier";

    /**
     * Row view types returned by viewTypeAt and turned into holders by holderForType. Any value
     * without a case, including 99, gets a plain ListCellHolder.
     */
    private static final int TC_INFO = 0;
    private static final int TC_SWITCH = 1;
    private static final int TC_TRACK_SEASON = 2;
    private static final int TC_TRACKDETAIL = 3;
    private static final int TC_IMAGE = 4;
    private static final int TC_TODAY = 5;
    private static final int TC_SUMMARY = 6;
    private static final int TC_ACHIEVEMENT = 7;
    private static final int TC_FILLER = 8;
    private static final int TC_SUBHEAD = 9;

    /**
     * Header view types returned by headerTypeForSection and built by headerForType. Any other
     * value makes headerForType return null.
     */
    private static final int TH_TRACK = -49;
    private static final int TH_SIGNIN = -48;
    private static final int TH_ACHIEVEMENT = -50;

    /**
     * Button identifiers compared in tappedButtonAt.
     */
    private static final String kButtonToday = "today";
    private static final String kButton2d = "2d";
    private static final String kButton3d = "3d";

    /**
     * Row cellIdentifier values that viewTypeAt and tappedAt switch on within the general section.
     */
    private static final String kTrackRowAchievement = "AchievementCell";
    private static final String kTrackRowDecoration = "decoration";
    private static final String kTrackRowFiller = "FillerCell";
    private static final String kTrackRowLeaderboard = "LeaderboardCell";
    private static final String kTrackRowSummary = "TrackSummaryCell";
    private static final String kTrackRowToday = "TrackTodayCell";
    private static final String kTrackRowTrack = "track";
    private static final String kTrackRowLeader = "leaderboard";
    private static final String kTrackRowTips = "tips";

    /**
     * Section identifier values. Every per-section decision compares the section's identifier
     * against these.
     */
    private static final String kTrackSectionCampaigns = "track_campaigns";
    private static final String kTrackSectionLeaderboard = "track_leaderboard";
    private static final String kTrackSectionLogs = "track_logs";
    private static final String kTrackSectionMilestones = "track_milestones";
    private static final String kTrackSectionSignIn = "track_signin";

    /**
     * Keys read from each section dictionary.
     */
    private static final String kTrackSectionClass = "class";
    private static final String kTrackSectionCollapsible = "collapsible";
    private static final String kTrackSectionGeneral = "track_general";
    private static final String kTrackSectionHeader = "header";
    private static final String kTrackSectionIdentifier = "identifier";
    private static final String kTrackSectionRows = "rows";
    private static final String kTrackSectionSelectable = "selectable";
    private static final String kTrackSectionSubtitle = "subtitle";
    private static final String kTrackSectionTitle = "title";

    /**
     * Builds the help page name from session flags, with suffixes always in the order _3d then
     * _strava. For example, a summer session with AR and Strava gives
     * help/Logging_summer_3d_strava.html, and a non-summer session with neither gives
     * help/Logging_lb.html. The asset files must use exactly these names.
     */
    private WebViewController controllerForTips()
    {
        String name = AppManager.session.summer ? "Logging_summer" : "Logging_lb";
        if (AppManager.arSupported)
            name += "_3d";
        if (AppManager.stravaEnabled)
            name += "_strava";

        return WebViewController.newInstance("file:///android_asset/help/" + name + ".html", "Tracking Tips");
    }

    /**
     * Returns the section dictionary at that index with no bounds check, so the index must come
     * from the table's own section range.
     */
    JsonObject dictionaryForSection(int section)
    {
        return sections.getRecord(section);
    }

    /**
     * Reads from the section's static rows list, so it only fits sections whose row count comes
     * from that list, not logs, campaigns or milestones.
     */
    JsonObject dictionaryForSectionRow(IndexPath path)
    {
        return (JsonObject)sections.getRecord(path.section).getList(kTrackSectionRows).get(path.row);
    }

    public static TrackViewController newInstance(JsonObject params)
    {
        return new TrackViewController();
    }

    /**
     * Returns true when notifications are enabled and the ".tracking" channel either does not
     * exist or is not set to IMPORTANCE_NONE. It also returns true while the stored snooze date
     * has not yet passed. Otherwise it shows the prompt, moves the snooze date forward and returns
     * false. The Not Now listener is given the switch view.
     */
    boolean notificationsOKOnSwitch(SwitchCompat switchView)
    {
        final NotificationChannel channel = NotificationHelper.getInstance().manager.getNotificationChannel(".tracking");
        if (NotificationHelper.getInstance().manager.areNotificationsEnabled() && (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE))
            return true;

        Date prevDate = AppPrefs.getDate("RT-ShowTrackingNotifications");
        // A date that is not before now is equal to or later than now, so the snooze is still
        // active.
        if (prevDate != null && !prevDate.before(new Date()))
            return true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.P.mIconId = R.drawable.ic_dialog_alert;
        builder.setTitle("Tracking Notifications");
        builder.P.mMessage = "To be notified if tracking stops when the app is in the background, allow it to show notifications (recommended).";
        builder.P.mIconId = R.mipmap.ic_launcher;
        builder.setPositiveButton("Configure\u2026", new ActionClickListener3(this, 2));
        builder.setNegativeButton("Not Now", new ActionClickListener3(switchView, 5));
        activity.showDialogSafely(builder.create(), "TrackNoteAlert", false, true);

        // The new snooze date is now plus 2 × ONE_DAY_MS. Calls within the next two days therefore
        // return true without showing the dialog again.
        long time = System.currentTimeMillis() + 2L * AppManager.ONE_DAY_MS;
        AppPrefs.setDate("RT-ShowTrackingNotifications", new Date(time));

        return false;
    }

    /**
     * Linear scan that returns the index of the first section whose identifier matches, or -1 when
     * none does. The literal "identifier" is the same key as kTrackSectionIdentifier.
     */
    int sectionFor(String identifier)
    {
        int section = 0;
        for (JsonObject dictionary : (java.util.List<JsonObject>) sections.items) {
            if (dictionary.getString("identifier").equals(identifier))
                return section;
            ++section;
        }
        return -1;
    }

    /**
     * Starting from a fresh IndexPath, path.section counts every section passed, while path.row
     * counts only rows inside sections with the matching identifier. When no row matches, the
     * returned path has section equal to the number of sections.
     */
    private IndexPath sectionRowFor(String identifier, String cellIdentifier)
    {
        IndexPath path = new IndexPath();
        for (JsonObject dictionary : (java.util.List<JsonObject>) sections.items) {
            if (dictionary.getString(kTrackSectionIdentifier).equals(identifier)) {
                for (JsonObject row : (java.util.List<JsonObject>) dictionary.getList(kTrackSectionRows).items) {
                    if (row.getString(kCellIdentifier).equals(cellIdentifier))
                        return path;
                    ++path.row;
                }
            }
            ++path.section;
        }
        return path;
    }

    /**
     * Chooses the achievement record by row from milestones or campaigns, based on the section
     * identifier, then fills a popup layout. The badge is copied from the drawable already shown
     * in that row's holder rather than loaded again.
     */
    private void showPopupForAchievement(IndexPath path)
    {
        JsonObject achievement;
        JsonObject dictionary = dictionaryForSection(path.section);

        if (dictionary.getString(kTrackSectionIdentifier).equals(kTrackSectionMilestones)) {
            achievement = LeaderboardManager.getInstance().milestones.getRecord(path.row);
        }
        else {
            achievement = LeaderboardManager.getInstance().campaigns.getRecord(path.row);
        }

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.popup_achievement, null);

        TextView titleView = view.findViewById(R.id.title);
        TextView descView = view.findViewById(R.id.description);
        ImageView imageView = view.findViewById(R.id.image);
        ImageView codeView = view.findViewById(R.id.qrcode);

        // Subtype 3 gives the milestone title. Every other subtype gives the challenge title.
        titleView.setText(achievement.getInt("subtype") == 3 ? "Milestone Achieved!" : "Challenge Completed!");
        descView.setText(achievement.getString("description"));

        final AchievementViewHolder holder = (AchievementViewHolder)viewForSectionRow(path);
        imageView.setImageDrawable(holder.badgeView.getDrawable());

        // Only achievements with rewardAllowed get a QR image. Otherwise the code view is removed
        // from the layout with GONE.
        if (achievement.getBoolean("rewardAllowed")) {
            Bitmap bitmap = null;
            try {
                // The square side is 280 scaled by screen density. For example, density 2.0 gives
                // 560 pixels.
                final int WIDTH = (int)(AppManager.density * 280.0);
                Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
                // Sets the quiet-zone margin around the code to one module.
                hintMap.put(EncodeHintType.MARGIN, 1);

                BitMatrix matrix = new QRCodeWriter().encode("a test string", com.google.zxing.BarcodeFormat.QR_CODE, WIDTH, WIDTH, hintMap);

                // The bitmap matches the matrix size, so each matrix cell maps to one pixel.
                // RGB_565 is enough because only black and white are drawn.
                bitmap = Bitmap.createBitmap(WIDTH, WIDTH, Bitmap.Config.RGB_565);
                // Set cells become black and all others white. At 560 pixels this makes 313,600
                // setPixel calls.
                for (int x = 0; x < WIDTH; x++) {
                    for (int y = 0; y < WIDTH; y++) {
                        bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }

            }
            catch (Exception e) {
            }

            // If encode or createBitmap throws, bitmap is still null when it reaches the view.
            codeView.setImageBitmap(bitmap);
        }
        else {
            codeView.setVisibility(View.GONE);
        }

        activity.showPopupOverlay(view, 0);
    }

    /**
     * Only rows in the logs section are editable, and only when that section shows more than one
     * row. For example, non-modern mode with no logs has just the season row, so nothing is
     * editable. In non-modern mode with logs, row 0 is also editable, and removeItemAt treats it
     * as delete-all.
     */
    @Override
    public boolean canEditItemAt(IndexPath path)
    {
        JsonObject dictionary = dictionaryForSection(path.section);
        String identifier = dictionary.getString("identifier");
        return (identifier.equals(kTrackSectionLogs) && numberOfRowsInSection(path.section) > 1);
    }

    @Override
    public ItemViewHolder headerForType(int viewType)
    {
        // Both track and achievement headers use SectionHeaderHolder, with 1 and 0 as the second
        // argument.
        switch (viewType) {
            case TH_TRACK:
                return new SectionHeaderHolder(this, 1);

            case TH_ACHIEVEMENT:
                return new SectionHeaderHolder(this, 0);

            case TH_SIGNIN:
                return new SignInHeaderHolder(this);

        }

        return null;
    }

    /**
     * Only sections with a header dictionary can get a header. The logs header shows in modern
     * mode only when logs exist, and is the default header otherwise. Campaign and milestone
     * headers are hidden when their lists are empty. A section with a header but an unmatched
     * identifier, such as track_general, stays EMPTYSECTIONHEADER.
     */
    @Override
    public int headerTypeForSection(int section)
    {
        //Check if this sections' header data is defined
        int retval = EMPTYSECTIONHEADER;
        JsonObject dictionary = dictionaryForSection(section);
        JsonObject headerData = (JsonObject)dictionary.getValue(kTrackSectionHeader);
        if (headerData != null) {
            String identifier = dictionary.getString(kTrackSectionIdentifier);
            if (kTrackSectionLogs.equals(identifier)) {
                if (modernMode)
                    retval = TrackLogManager.INSTANCE.getAllLogs().items.size() > 0 ? TH_TRACK : EMPTYSECTIONHEADER;
                else
                    retval = DEFAULTSECTIONHEADER;
            }
            else if (kTrackSectionSignIn.equals(identifier)) {
                retval = TH_SIGNIN;
            }
            else if (kTrackSectionLeaderboard.equals(identifier)) {
                retval = TH_ACHIEVEMENT;
            }
            else if (kTrackSectionCampaigns.equals(identifier)) {
                retval = LeaderboardManager.getInstance().campaigns.items.size() > 0 ? TH_ACHIEVEMENT : EMPTYSECTIONHEADER;
            }
            else if (kTrackSectionMilestones.equals(identifier)) {
                retval = LeaderboardManager.getInstance().milestones.items.size() > 0 ? TH_ACHIEVEMENT : EMPTYSECTIONHEADER;
            }
        }

        return retval;
    }

    @Override
    public ItemViewHolder holderForType(int viewType)
    {
        switch (viewType) {
            case TC_INFO:
                return new DetailRowHolder(this, 3);

            case TC_SWITCH:
                return new TrackSwitchRow(this);

            case TC_TRACK_SEASON:
                return new InfoRowHolder2(this, 3);

            case TC_IMAGE:
                return new BannerViewHolder(this, 1);

            case TC_TRACKDETAIL:
                return new ListCellHolder(this);

            case TC_TODAY:
                return new TrackViewHolder(this);

            case TC_SUMMARY:
                return new TrackSummaryHolder(this);

            case TC_FILLER:
                // The filler layout is inflated with attachToRoot false because the recycler view
                // attaches holder views itself.
                return new SpacerViewHolder(this, vInflater.inflate(R.layout.listrow_filler, recyclerView, false));

            case TC_ACHIEVEMENT:
                return new AchievementViewHolder(this);

            case TC_SUBHEAD:
                return new TrackSectionHeaderHolder(this);

        }

        return new ListCellHolder(this);
    }

    /**
     * A collapsible section shows no rows while its entry in collapsibleSections is false. The
     * logs section uses the log count, plus one in non-modern mode for the season row. For
     * example, 3 logs give 3 rows in modern mode and 4 otherwise. Campaign and milestone counts
     * come from LeaderboardManager, and all other sections use their static rows list.
     */
    @Override
    public int numberOfRowsInSection(int section)
    {
        JsonObject dictionary = dictionaryForSection(section);
        if (dictionary.getBoolean(kTrackSectionCollapsible))
        {
            if (!collapsibleSections[section])
                return 0;
        }

        String identifier = dictionary.getString(kTrackSectionIdentifier);
        if (identifier.equals(kTrackSectionLogs) )
            return modernMode ? TrackLogManager.INSTANCE.getAllLogs().items.size() : TrackLogManager.INSTANCE.getAllLogs().items.size() + 1;
        else if (identifier.equals(kTrackSectionCampaigns) )
            return LeaderboardManager.getInstance().campaigns.items.size();
        else if (identifier.equals(kTrackSectionMilestones) )
            return LeaderboardManager.getInstance().milestones.items.size();

        return dictionary.getList(kTrackSectionRows).items.size();
    }

    @Override
    public int numberOfSections()
    {
        return sections.items.size();
    }

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        setHasOptionsMenu(true);

        //Use a parameter to switch between two parameter sets.
        JsonObject parameters = null;
        // The summer set is tried first. If it does not load and yields null, the new or standard
        // set is loaded instead.
        if (AppManager.session.summer)
            parameters = (JsonObject)DateUtils.loadPlist(null, "TrackParameters_summer");
        if (parameters == null)
            parameters = (JsonObject)DateUtils.loadPlist(null, AppManager.useNewTrackParameters ? "TrackParametersNew" : "TrackParameters");

        trackDictionary = parameters;
        sections = trackDictionary.getList("sections");

        //Are we using the modern log-driven mode?
        modernMode = trackDictionary.getBoolean("modernMode");

        // Settings, logging, log-list and leaderboard broadcast actions are all delivered to the
        // same receiver.
        lFilter = new IntentFilter(SettingsFragment.settingsChangedAction);
        lFilter.addAction(LocationTracker.loggingChangedEvent);
        lFilter.addAction(TrackLogManager.ACTION_LOGS_UPDATED);
        lFilter.addAction(LeaderboardManager.leaderCampaignsUpdatedAction);
        lFilter.addAction(LeaderboardManager.leaderCampaignImageLoadedAction);
        lFilter.addAction(LeaderboardManager.leadUserUpdatedAction);
        lReceiver = receiver;

        //Register to receive result bundles from the choice list and track detail controllers
        getParentFragmentManager().setFragmentResultListener("ChoiceListController", this, resultListener);
        getParentFragmentManager().setFragmentResultListener("TrackDetailController", this, resultListener);

        //If any maps with grid coordinates are found, this will be true
        for (JsonObject record : (java.util.List<JsonObject>) AppManager.session.getMaps().items) {
            if (record.map.containsKey("gridXOrigin")) {
                has2Dmap = true;
                break;
            }
        }

        if (modernMode) {
            // Pull-to-refresh is turned on only in modern mode, and startRefresh handles it.
            refreshEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared first so repeated calls do not duplicate items. In non-modern mode
        // it stays empty.
        menu.clear();

        if (modernMode) {
            inflater.inflate(R.menu.track, menu);
            SubMenu submenu = menu.findItem(R.id.menu_trackYear).getSubMenu();
            JsonObject yearParams = (JsonObject)TrackLogManager.SEASON_YEAR_PARAMS.getValue("values");

            // Each season becomes a submenu item whose id is its index. Its label is read from the
            // "values" dictionary under the decimal key of that index, so the keys must run "0",
            // "1", … without gaps. The item matching the stored RT-LogSeasonYearIndex starts
            // checked.
            for (int i = 0; i < yearParams.map.size(); ++i) {
                int ID = i;
                MenuItem item = submenu.add(R.id.trackYearList, ID, 0, yearParams.getString(String.format("%d", i)));
                if (ID == AppPrefs.getInt("RT-LogSeasonYearIndex"))
                    item.setChecked(true);
            }

            // Makes the season items an exclusive checkable group, so only one year shows as
            // checked.
            submenu.setGroupCheckable(R.id.trackYearList, true, true);
            activity.tintMenuIconsExcept(menu);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        int itemID = item.getItemId();
        int groupID = item.getGroupId();

        if (itemID == R.id.menu_trackTips) {
            activity.commitFragmentWithBackStack(controllerForTips(), "trackingTips");
            return true;
        }
        else if (groupID == R.id.trackYearList) {
            AppPrefs.setInt(itemID, "RT-LogSeasonYearIndex");
            TrackLogManager.SEASON_YEAR_PARAMS.put(itemID, "state");

            item.setChecked(true);
            TrackLogManager.INSTANCE.loadLogsAsync();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Fetches milestones with false here, while startRefresh passes true.
        if (modernMode)
            LeaderboardManager.getInstance().fetchLeaderboardMilestones(false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Sets up the data source from the stored RT-UseCloud preference only when none exists
        // yet.
        if (AppManager.dataSource == null)
            AppManager.setUseCloud(AppPrefs.getStringInt("RT-UseCloud"));

        AppManager.logScreenView("Activity", "Tracks");
    }

    /**
     * Deletes nothing directly. It builds a confirmation dialog whose buttons carry the path and 1
     * for Delete or 0 for Cancel.
     */
    @Override
    public void removeItemAt(IndexPath path)
    {
        JsonObject dictionary = dictionaryForSection(path.section);
        String identifier = dictionary.getString(kTrackSectionIdentifier);

        if (identifier.equals(kTrackSectionLogs) )
        {
            String comment;

            if (modernMode || path.row > 0) {
                // Maps the row to a log index. For example, non-modern row 3 gives index 2, and
                // modern row 3 gives index 3.
                int index = modernMode ? path.row : path.row - 1;
                activeDictionary = (JsonObject)TrackLogManager.INSTANCE.getAllLogs().get(index);
                comment = "Really delete tracks for " + TrackLogManager.dayLabel(activeDictionary) + "?";
            }
            else {
                // Reached only for non-modern row 0, the season row, so the prompt covers every
                // track in the current season.
                comment = "Really delete all tracks for " + TrackLogManager.currentSeasonName() + "?";
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
            builder.setTitle(comment);
            builder.P.mMessage = "You cannot restore deleted tracks.";
            builder.P.mIconId = R.drawable.ic_dialog_alert;
            builder.setPositiveButton("Delete", new TrackDialogClickListener(this, path, 1));
            builder.setNegativeButton("Cancel", new TrackDialogClickListener(this, path, 0));
            activity.showDialogSafely(builder.create(), "DeleteTracksAlert", false, false);
        }
    }
	
	@Override
	public void startRefresh()
	{
        // endRefresh runs right after the fetch is started, so the refresh indicator stops without
        // waiting for it to finish.
        if (modernMode)
            LeaderboardManager.getInstance().fetchLeaderboardMilestones(true);

        endRefresh();
	}

    /**
     * Applies the same one-row offset as removeItemAt. For example, non-modern row 1 gives log 0.
     * It returns null only when there are no logs at all.
     */
    public JsonObject logForSectionRow(IndexPath path)
    {
        JsonObject record;
        JsonArray list = TrackLogManager.INSTANCE.getAllLogs();
        if (list.items.size() > 0)
            record = (JsonObject)list.get(modernMode ? path.row : path.row - 1);
        else
            record = null;

        return record;
    }

    @Override
    public void tappedAccessoryAt(IndexPath path)
    {
        activeDictionary = logForSectionRow(path);
        if (activeDictionary != null)
        {
            // The detail screen is given the log's file name, derived from its logDate, and is
            // titled with the day label.
            String fileName = TrackLogManager.fileNameFor(activeDictionary.getDate("logDate"));
            BaseTableFragment controller = new TrackDetailController();
            controller.args.putString("logName", fileName);
            String name = TrackLogManager.dayLabel(activeDictionary);
            activity.showFragmentWithTitle(controller, name);
        }
    }

    @Override
    public void tappedAt(IndexPath path)
    {
        JsonObject dictionary = dictionaryForSection(path.section);
        String identifier = dictionary.getString(kTrackSectionIdentifier);

        // In the general section, only leaderboard and tips rows act on a tap. Other rows do
        // nothing.
        if (identifier.equals(kTrackSectionGeneral))
        {
            JsonObject row = (JsonObject)dictionary.getList(kTrackSectionRows).get(path.row);
            switch (row.getString(kCellIdentifier)) {
                case kTrackRowLeader:
                    activity.showFragmentWithTitle(LeaderViewController.newInstance(null), "Leaderboard");
                    break;

                case kTrackRowTips:
                    activity.commitFragmentWithBackStack(controllerForTips(), "trackingTips");
                    break;
            }
        }
        else if (identifier.equals(kTrackSectionLogs) )
        {
            // Only the non-modern season row opens the season picker. Log rows act through their
            // accessory and buttons instead.
            if (!modernMode && path.row == 0) {
                JsonObject yearParams = TrackLogManager.SEASON_YEAR_PARAMS;
                String title = getString(R.string.season);
                RunDetailDialogFragment dialog = new RunDetailDialogFragment(yearParams, title);
                activity.showDialogFragment(dialog, "dialog");
            }
        }
        else if (identifier.equals(kTrackSectionMilestones) || identifier.equals(kTrackSectionCampaigns) )
        {
            showPopupForAchievement(path);
        }
    }

    @Override
    public void tappedButtonAt(IndexPath path, String buttonID)
    {
        // The row's log is read first. The today button then replaces it with today's log.
        activeDictionary = logForSectionRow(path);
        if (kButton3d.equals(buttonID)) {
            String fileName = TrackLogManager.fileNameFor(activeDictionary.getDate("logDate"));
            // Model files are prepared at most once per process, because assetsReady is static.
            // Assets under gltf/ plus the first glTFMaps entry's baseName are copied only when
            // filesDir/glTF did not exist and mkdir succeeded, so a folder left from an earlier
            // run is reused as is. assetsReady becomes true in every case.
            if (!TrackMapFragment.assetsReady) {
                String baseName = ((JsonObject)((JsonArray)AppManager.session.config.getValue("glTFMaps")).get(0)).getString("baseName");
                TrackMapFragment.outputDir = new File(AppManager.filesDir.getPath(), "glTF");
                DateUtils.prepareFolder("glTF");
                if (!TrackMapFragment.outputDir.exists() && TrackMapFragment.outputDir.mkdir()) {
                    //Copy the bundled model files out of the assets
                    String assetPath = "gltf/" + baseName;
                    File dir = TrackMapFragment.outputDir;
                    AssetManager assets = AppManager.appContext.getAssets();
                    try {
                        for (String name : assets.list(assetPath)) {
                            // A separator is added only when assetPath lacks a trailing slash. For
                            // example, "gltf/" plus the base name gives "gltf/<baseName>/<name>".
                            InputStream in = assets.open(assetPath + (assetPath.endsWith("/") ? "" : "/") + name);
                            OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, name)));
                            byte[] buffer = new byte[1024];
                            int read;
                            // Copies in 1 KB chunks until read returns -1 at the end of the
                            // stream.
                            while ((read = in.read(buffer)) != -1)
                                out.write(buffer, 0, read);
                            out.flush();
                            out.close();
                            in.close();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                TrackMapFragment.assetsReady = true;
            }
            Fragment fragment = new TrackMapFragment();
            fragment.setArguments(new Bundle());
            fragment.getArguments().putBoolean("rotatable", true);
            fragment.getArguments().putString("logName", fileName);
            activity.showFragmentWithTitle(fragment, TrackLogManager.trackTitle(activeDictionary));
        }
        else if (kButton2d.equals(buttonID)) {
            activity.showFragmentWithTitle(MapScrollViewController.newInstance(activeDictionary, 0x03), TrackLogManager.trackTitle(activeDictionary));
        }
        else if (kButtonToday.equals(buttonID)) {
            activeDictionary = TrackLogManager.INSTANCE.getTodayLog();
            if (activeDictionary != null) {
                String fileName = TrackLogManager.fileNameFor(activeDictionary.getDate("logDate"));
                BaseTableFragment controller = new TrackDetailController();
                controller.args.putString("logName", fileName);
                activity.showFragmentWithTitle(controller, TrackLogManager.trackTitle(activeDictionary));
            }
            else if ((LocationTracker.getInstance().trackingMode & 4) != 0) {
                AppManager.showWarning(0, "No Details Are Available", "No runs have been completed today.");
            }
            else {
                AppManager.showWarning(0, "No Details Are Available", "You must turn tracking on to record your runs.");
            }
        }
    }

    @Override
    public void tappedHeaderAt(int section)
    {
        JsonObject dictionary = dictionaryForSection(section);
        // Only the leaderboard section's header opens a screen.
        if (dictionary.getString("identifier").equals(kTrackSectionLeaderboard)) {
            activity.showFragmentWithTitle(LeaderViewController.newInstance(null), "Leaderboard");
        }
    }
	
	@Override
	public String titleForHeaderInSection(int section)
	{
		JsonObject dictionary = dictionaryForSection(section);
        // A missing header key gives null, so that section has no title.
        return dictionary.map.containsKey("header") ? dictionary.getRecord("header").getString("title") : null;
	}
	
	@Override
	public int viewTypeAt(IndexPath path)
	{
        // For example, in non-modern mode row 0 of the logs section is TC_TRACK_SEASON and row 2
        // is TC_TRACKDETAIL. Campaign entries with a subgroup key become subheads. An unmatched
        // section returns 99, which holderForType turns into a plain cell.
        JsonObject dictionary = dictionaryForSection(path.section);
        String identifier = dictionary.getString("identifier");
        if (identifier.equals(kTrackSectionGeneral)) {
            JsonObject row = (JsonObject)dictionary.getList(kTrackSectionRows).get(path.row);
            switch (row.getString(kCellIdentifier)) {
                case kTrackRowToday:
                    return TC_TODAY;

                case kTrackRowSummary:
                    return TC_SUMMARY;

                case kTrackRowDecoration:
                    return TC_IMAGE;

                case kTrackRowTrack:
                    return TC_SWITCH;

                default:
                    return TC_INFO;

            }
        }
        else if (identifier.equals(kTrackSectionLeaderboard))
            return TC_FILLER;
        else if (identifier.equals(kTrackSectionLogs))
            return modernMode || path.row > 0 ? TC_TRACKDETAIL : TC_TRACK_SEASON;
        else if (identifier.equals(kTrackSectionCampaigns)) {
            //We support only standard achievements and subgroup titles
            JsonObject achievement = (JsonObject)LeaderboardManager.getInstance().campaigns.get(path.row);
            return achievement.map.containsKey("subgroup") ? TC_SUBHEAD : TC_ACHIEVEMENT;
        }
        else if (identifier.equals(kTrackSectionMilestones))
            return TC_ACHIEVEMENT;

        return 99;
	}

    /**
     * Field initializers run when the object is constructed, so both this listener and the
     * receiver below exist before onCreate registers them.
     */
    private final FragmentResultListener resultListener = new FragmentResultHandler(this, 3);

    private final BroadcastReceiver receiver = new ControllerReceiver(this, 2);
}
