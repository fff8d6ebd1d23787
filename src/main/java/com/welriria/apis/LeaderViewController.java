/*
 * Drives a leaderboard screen laid out as a two-section table: section 0 holds one row for the
 * current user, and section 1 holds one row per entry of the leaderboard array in
 * LeaderboardManager's pendingGroupInfo. onCreateView builds the interval tabs and statistic tabs
 * from the session's default season settings and restores saved choices from AppPrefs. The options
 * menu offers order modes, past seasons and groups. Chosen spans and order modes become
 * start_date, end_date and order_by entries in the manager's shared leaderboardParams. Static
 * accessors at the end let listener and row classes built with this controller reach its private
 * views and helpers, and menu and tab handling needs the views that onCreateView assigns.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;

import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.app.AlertDialog;
import com.welriria.BULLER.R;

import app.callbacks.MultiModeCallback;
import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.IsoDates;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortConfig;
import json.JsonObject;
import json.JsonString;
import json.JsonArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Table fragment whose row data lives in the LeaderboardManager singleton rather than in the
 * fragment, so every count and row lookup reads pendingGroupInfo again.
 */
public class LeaderViewController extends BaseTableFragment {
    /**
     * Interval tab positions when the current season shows all five tabs; SPAN_SEASON is always
     * the last tab, and it is the only tab once a past season is chosen.
     */
    private static final int SPAN_USER = 0;
    private static final int SPAN_DAY = 1;
    private static final int SPAN_WEEK = 2;
    private static final int SPAN_MONTH = 3;
    private static final int SPAN_SEASON = 4;

    private static final int REQUEST_STATISTICTYPE = 141;
    private static final int REQUEST_USERVISIBILTY = 142;

    private static final String[] modeNames = {"Vertical Distance","Surface Distance","Average Speed","Maximum Speed"};
    /**
     * Unit labels indexed by the stored order mode in setLeadType, so the stored menu item order
     * must fall in 0 to 3 to match these four entries.
     */
    private static final String[] imperialNames = {"Vertical ft","Surface mi","Avg mph","Max mph"};
    private static final String[] siNames = {"Vertical m","Surface km","Avg km/h","Max km/h"};

    /**
     * The first four entries line up with the unit label arrays and become the order_by value; the
     * last two name the statistics used as leaderboard filters.
     */
    private static final String[] modeTypes = {"total_distance_vertical","total_distance_surface","speed_average","speed_max","total_days_skied","total_tracks"};

    private TextView dateLabel;
    private TextView groupLabel;
    TabLayout intervalSeg;
    private TabLayout leaderSeg;

    private DatePicker dateStart;
    private DatePicker dateEnd;
    private View pickerView;

    private String yearString;
    private TextView leaderStatus;
    private TextView leaderStatusPrompt;

    /**
     * Scratch calendar reused by onCreateView and setSpanForMode; each use sets its time first, so
     * no value carries over between calls.
     */
    private final GregorianCalendar calendar = new GregorianCalendar();
    /**
     * "LLLL" gives the standalone month name used for the month span label; the other two formats
     * label the single day and the week or custom ranges.
     */
    private static final SimpleDateFormat dfMonth = new SimpleDateFormat("LLLL");
    private static final SimpleDateFormat dfMonthDay = new SimpleDateFormat("MMMM d");
    private static final SimpleDateFormat dfMonthDayRange = new SimpleDateFormat("MMM d");

    /**
     * Stays false until onCreateView has restored every saved selection, and the accessor
     * isLeaderboardVisible reports it to the listeners.
     */
    private boolean isConfigured;

    //--------------------- Status globals -----------------

    private final int SECTION_ME = 0;
    /**
     * Section 0 is the single row for the signed-in user; section 1 lists the ranked entries.
     */
    private final int SECTION_BOARD = 1;

    /**
     * Positions of the Vert, Days and Tracks statistic tabs; each stays -1 when its statistic is
     * turned off in the season settings and its tab is never added.
     */
    private int SEG_VARIABLE = -1;
    private int SEG_DAYS = -1;
    private int SEG_TRACKS = -1;

    //------------------- Listeners --------------------------

    private final TabLayout.OnTabSelectedListener intervalListener = new LeaderTabListener(this, 0);
    /**
     * configureSeason detaches intervalListener while it inserts or removes tabs, so those tab
     * edits are not reported to it.
     */
    private final TabLayout.OnTabSelectedListener leaderListener = new LeaderTabListener(this, 1);

    //------------------- Constructors ----------------------------

    public static LeaderViewController newInstance(JsonObject params) {
        // The params argument is not read; every instance starts the same and restores its state
        // from AppPrefs.
        return new LeaderViewController();
    }

    //------------------- Plumbing ------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout, grouping and footers are set here, before BaseTableFragment inflates the view in
        // onCreateView.
        resID = R.layout.fragview_leader;
        isGrouped = true;
        footersEnabled(true);

        // Each settings, auth and leaderboard update action named here is routed to the same
        // receiver.
        lFilter = new IntentFilter(SettingsFragment.settingsChangedAction);
        lFilter.addAction(ProfileManager.authChangedAction);
        lFilter.addAction(LeaderboardManager.leaderGroupsUpdatedAction);
        lFilter.addAction(LeaderboardManager.leadUserUpdatedAction);
        lFilter.addAction(LeaderboardManager.leaderErrorAction);
        lFilter.addAction(LeaderboardManager.leadLogPostedAction);
        lFilter.addAction(LeaderboardManager.leaderSummaryAction);
        lFilter.addAction(LeaderboardManager.leaderUserInfoUpdatedAction);
        lFilter.addAction(LeaderboardManager.leaderImageLoadedAction);
        // Field initializers run at construction, so receiver already holds its ControllerReceiver
        // even though it is declared lower in the class.
        lReceiver = receiver;

        // Results that the parent fragment manager gets under the key "LeaderDetailController"
        // reach resultListener while this fragment is at least started, as FragmentResultListener
        // delivery works.
        getParentFragmentManager().setFragmentResultListener("LeaderDetailController", this,resultListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops a second inflate from stacking duplicate items when the menu is
        // rebuilt.
        menu.clear();
        inflater.inflate(R.menu.leaderboard, menu);

        // Show dividers between menu groups
        if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
            ((androidx.appcompat.view.menu.MenuBuilder)menu).setGroupDividerEnabled(true);
        } else {
            menu.setGroupDividerEnabled(true);
        }

        // Order mode items whose statistic is turned off in the default season settings are
        // removed, so only enabled modes can be chosen.
        Menu leaderMenu = menu.findItem(R.id.leaderMode).getSubMenu();

        JsonObject defaults = AppManager.session.defaultSeasonSettings();
        if (!defaults.boolForKey("total_distance_vertical")) {
            leaderMenu.removeItem(R.id.leaderModeVertical);
        }
        if (!defaults.boolForKey("total_distance_surface")) {
            leaderMenu.removeItem(R.id.leaderModeDistance);
        }
        if (!defaults.boolForKey("speed_average")) {
            leaderMenu.removeItem(R.id.leaderModeAvgSpeed);
        }
        if (!defaults.boolForKey("speed_max")) {
            leaderMenu.removeItem(R.id.leaderModeMaxSpeed);
        }
        // Exclusive checking lets just one order mode carry a check mark at a time.
        leaderMenu.setGroupCheckable(R.id.leaderModeGroup,true,true);
        // The stored mode is matched against each remaining item's order, since hidden modes
        // have been removed and positions no longer line up with the mode.
        if (leaderMenu.size() > 0) {
            // RT-LeaderboardOrderMode holds the item order of the chosen mode.
            int storedMode = AppPrefs.getInt("RT-LeaderboardOrderMode");
            // If no remaining item has the stored order, for example because that mode was
            // removed, no mode is checked.
            for (int i = 0; i < leaderMenu.size(); i++) {
                MenuItem modeItem = leaderMenu.getItem(i);
                if (modeItem.getOrder() == storedMode) {
                    modeItem.setChecked(true);
                }
            }
        }

        // Add Calendars menu options
        ResortConfig resort = AppManager.session;
        // The past-season entries appear only when the current year is above the base year. With a
        // current year two above the base, seasonYears holds three years, newest first.
        if (resort.currentYear > resort.config.intForKey("leaderboardBaseYear")) {
            int base = leaderMenu.size();

            ResortConfig config = AppManager.session;
            int baseYear = config.config.intForKey("leaderboardBaseYear");
            ArrayList<Integer> seasonYears = new ArrayList<>(10);
            int year = config.currentYear;
            while (year >= baseYear) {
                seasonYears.add(year--);
            }

            JsonObject calendarList = config.buildSeasonOptions(seasonYears,false);
            for (int i = 0; i < calendarList.map.size(); i++) {
                // The item id is the season offset (0 for the current season), which
                // onOptionsItemSelected stores directly; the order i+base places these entries
                // after the remaining mode items. Labels are read from the keys "0", "1" and so
                // on.
                MenuItem item = leaderMenu.add(R.id.leaderCalendarGroup,i,i+base,calendarList.stringForKey(String.format("%d",i)));
                if (i == AppPrefs.getInt("RT-LeaderboardSeasonOffset")) {
                    item.setChecked(true);
                }
            }
            leaderMenu.setGroupCheckable(R.id.leaderCalendarGroup,true,true);
        }

        // Groups menu
        Menu groupMenu = menu.findItem(R.id.menu_leaderGroup).getSubMenu();
        // The manage entry always exists; the public and group entries are added only when the
        // user belongs to at least one group.
        MenuItem item = groupMenu.findItem(R.id.item_manage);
        item.setIcon(AppManager.getTintedDrawable(R.drawable.slider_horizontal_3, AppManager.instance.getColor(R.color.popupForegroundColor)));
        if (LeaderboardManager.getInstance().groups.items.size() > 0) {
            // Id 0 stands for the public leaderboard, matching selectedGroupId 0 in
            // onOptionsItemSelected.
            item = groupMenu.add(R.id.leaderGroupList, 0, 0, "Public Leaderboard");
            item.setIcon(AppManager.getTintedDrawable(R.drawable.person_3, AppManager.instance.getColor(R.color.popupForegroundColor)));

            Drawable groupDrawable = AppManager.getTintedDrawable(R.drawable.person_2, AppManager.instance.getColor(R.color.popupForegroundColor));
            int count = LeaderboardManager.getInstance().groups.items.size();
            for (int i = 0; i < count; i++) {
                JsonObject group = (JsonObject)LeaderboardManager.getInstance().groups.objectAtIndex(i);
                // Each group's group_id becomes its item id, so findItem with selectedGroupId
                // below can locate the checked group.
                item = groupMenu.add(R.id.leaderGroupList, group.intForKey("group_id"), 0, group.stringForKey("group_name"));
                item.setIcon(groupDrawable);
            }

            groupMenu.setGroupCheckable(R.id.leaderGroupList, true, true);
            item = groupMenu.findItem(LeaderboardManager.getInstance().selectedGroupId);
            item.setChecked(true);
        }

        activity.tintMenuIconsExcept(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppManager.logScreenView("Activity", "Leaderboard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);

        intervalSeg = view.findViewById(R.id.intervalType);
        // Season is added first so that configureSeason can insert the four shorter spans ahead of
        // it, keeping Season last.
        TabLayout.Tab tab = intervalSeg.newTab();
        tab.setText("Season");
        intervalSeg.addTab(tab);

        leaderSeg = view.findViewById(R.id.leaderType);
        JsonObject defaults = AppManager.session.defaultSeasonSettings();
        // Vertical and surface distance share one tab, whose text setLeadType later replaces with
        // the chosen mode's unit label.
        if (defaults.boolForKey("total_distance_vertical") || defaults.boolForKey("total_distance_surface")) {
            SEG_VARIABLE = 0;
            tab = leaderSeg.newTab();
            tab.setText("Vert");
            leaderSeg.addTab(tab);
        }
        if (defaults.boolForKey("total_days_skied")) {
            // Tab indexes are assigned in the order the tabs are added. If the Vert tab is
            // missing, SEG_VARIABLE stays -1, so Days becomes 0. SEG_TRACKS takes the tab count
            // before its tab is added.
            SEG_DAYS = SEG_VARIABLE+1;
            tab = leaderSeg.newTab();
            tab.setText("Days");
            leaderSeg.addTab(tab);
        }
        if (defaults.boolForKey("total_tracks")) {
            // Taking the count before the tab is added gives the Tracks tab's index, whichever
            // earlier tabs exist.
            SEG_TRACKS = leaderSeg.getTabCount();
            tab = leaderSeg.newTab();
            tab.setText("Tracks");
            leaderSeg.addTab(tab);
        }
        // Attached after the tabs are added, so the selection TabLayout makes when it gets its
        // first tab is not reported to leaderListener.
        leaderSeg.addOnTabSelectedListener(leaderListener);

        // Let the first tab size to its content
        LinearLayout tabStrip = (LinearLayout) leaderSeg.getChildAt(0);
        LinearLayout tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabContainer.getLayoutParams();
        // Wrap content with zero weight stops the first tab from taking an equal share of the
        // width. This depends on TabLayout's first child being the strip that holds the tab views.
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 0;
        tabContainer.setLayoutParams(params);

        dateLabel = view.findViewById(R.id.intervalSpan);
        dateLabel.setOnClickListener(new MultiClickListener(this,4));
        groupLabel = view.findViewById(R.id.groupName);

        // Date selection controls
        pickerView = inflater.inflate(R.layout.popup_dates, null);
        TextView textView = pickerView.findViewById(R.id.caption);
        textView.setVisibility(View.GONE);
        dateStart = pickerView.findViewById(R.id.startPicker);
        dateEnd = pickerView.findViewById(R.id.endPicker);

        // Set allowable date range
        MultiModeCallback seasonRange = AppManager.session.seasonRange(AppManager.session.currentYear);
        Date endDate = (Date)seasonRange.second;
        Date startDate = (Date)seasonRange.first;

        dateStart.setMinDate(startDate.getTime());
        dateStart.setMaxDate(endDate.getTime());
        dateEnd.setMinDate(startDate.getTime());
        dateEnd.setMaxDate(endDate.getTime());

        // Update current values and add listener
        calendar.setTime(AppPrefs.getDate("RT-LeaderBoardCustomStartDate"));
        // Calendar.MONTH is zero-based, the same as DatePicker, so the stored dates carry over
        // without adjustment.
        dateStart.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
        calendar.setTime(AppPrefs.getDate("RT-LeaderboardCustomEndDate"));
        dateEnd.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
        // Only the start picker gets a change listener; the end picker's value is read when the
        // custom span is applied.
        dateStart.setOnDateChangedListener(new LeaderDateChangeListener(this));

        int modeIndex = AppPrefs.getInt("RT-LeaderboardSelectedOrder");
        tab = leaderSeg.getTabAt(modeIndex);
        // isConfigured is still false here, so this restored selection is made while the screen is
        // being built.
        tab.select();

        // configureSeason must run before selectTabForInterval so that the span tabs the saved
        // interval index points at exist.
        configureSeason();

        modeIndex = AppPrefs.getInt("RT-LeaderboardSpanMode");
        selectTabForInterval(modeIndex);

        JsonObject group = LeaderboardManager.getInstance().findGroupById(LeaderboardManager.getInstance().selectedGroupId);
        // A null text clears the label when no group is selected or the selected id is not found.
        groupLabel.setText(group != null ? group.stringForKey("group_name") : null);

        isConfigured = true;
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        int groupId = item.getGroupId();

        // The item's order is stored, not its id; setLeadType later reads it as the index into the
        // label and order_by arrays. Tab 0 is selected afterwards.
        if (groupId == R.id.leaderModeGroup) {
            AppPrefs.setInt(item.getOrder(),"RT-LeaderboardOrderMode");
            TabLayout.Tab tab = leaderSeg.getTabAt(0);
            tab.select();
            item.setChecked(true);
            return true;
        } else if (groupId == R.id.leaderCalendarGroup) {
            // For season entries the item id is the offset back from the current season. The tab
            // set is rebuilt first, then the season tab is selected and its date range is written
            // to the query.
            AppPrefs.setInt(itemId,"RT-LeaderboardSeasonOffset");
            configureSeason();
            selectTabForInterval(SPAN_SEASON);
            setSpanForMode(SPAN_SEASON,itemId);
            item.setChecked(true);
            return true;
        } else if (groupId == R.id.leaderGroupExtras) {
            LeaderboardGroupsFragment fragment = new LeaderboardGroupsFragment();
            fragment.args.putString("pageTitle","Location Sharing");
            fragment.sharingMode = false;
            activity.showFragmentWithTitle(fragment, "User & Group Settings");

            return true;
        } else if (groupId == R.id.leaderGroupList) {
            // Id 0 is the Public Leaderboard item; any positive id is a group_id taken from the
            // groups list.
            if (itemId > 0) {
                JsonObject group = LeaderboardManager.getInstance().findGroupById(itemId);
                LeaderboardManager.getInstance().selectedGroupId = itemId;
                groupLabel.setText(group != null ? group.stringForKey("group_name") : null);
            } else {
                LeaderboardManager.getInstance().selectedGroupId = 0;
                groupLabel.setText(null);
            }
            // The leaderboard is fetched again right away so the rows follow the newly chosen
            // group.
            LeaderboardManager.getInstance().fetchLeaderboard();
            item.setChecked(true);
            return true;
        } else if (itemId == R.id.leaderInfo) {
            String filePath = "file:///android_asset/help/Leaderboard.html";
            WebViewController controller = WebViewController.newInstance(filePath, "Leaderboard");
            activity.commitFragmentWithBackStack(controller, "leaderInfo");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        checkConsent();
        LeaderboardManager lManager = LeaderboardManager.getInstance();
        // Memberships are refreshed when they have never been synced or the last sync is older
        // than one hour (1000*60*60 = 3,600,000 ms).
        if (lManager.lastSyncDate == null || System.currentTimeMillis() > (lManager.lastSyncDate.getTime() + (1000 * 60 * 60))) {
            lManager.fetchMemberships(null);
        }
        // The leaderboard is fetched when no token date exists or it is older than two hours
        // (7,200,000 ms); the int product stays far below the int limit.
        if (LeaderboardManager.getInstance().lastTokenDate == null || System.currentTimeMillis() > LeaderboardManager.getInstance().lastTokenDate.getTime() + (1000 * 60 * 60 * 2)) {
            LeaderboardManager.getInstance().fetchLeaderboard();
        }
    }

    @Override
    public int numberOfSections() {
        // Both sections are always reported; numberOfRowsInSection gives them zero rows until data
        // has arrived.
        return 2;
    }

    @Override
    public int numberOfRowsInSection(int section) {
        JsonObject me = LeaderboardManager.getInstance().pendingGroupInfo;

        // No data yet gives zero rows in both sections, which also keeps userAtIndex from being
        // called on a null pendingGroupInfo.
        if (me == null) {
            return 0;
        }

        if (section == SECTION_ME) {
            return 1;
        } else {
            JsonArray ranks = (JsonArray)me.objectForKey("leaderboard");
            return ranks.items.size();
        }
    }

    @Override
    public String titleForFooterInSection(int section) {
        String title = null;

        if (section == SECTION_ME) {
            // Only the user section gets a footer title, a single space; every other section gets
            // null.
            title = " ";
        }
        return title;
    }

    @Override
    public ItemViewHolder holderForType(int type) {
        // All rows use the same holder type, for the user row and the ranked rows alike.
        return new LeaderViewHolder(this);
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        // Only the user's own row reacts to a tap, by opening the profile manage dialog; ranked
        // rows do nothing here.
        if (indexPath.section == SECTION_ME) {
            ProfileManager.getInstance().showManageDialog(activity, false);
        }
    }

    //------------------ Configuration ----------------------------------

    public void checkConsent() {
        // The privacy notice is shown while the consent flag is not set and the user has an
        // external id; the OK button gets a DialogActionListener built with code 4.
        if (!AppPrefs.getTrailMapFlag("RT-LeaderboardConsentFlagged") && LeaderboardManager.getInstance().userExternalId != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme).setTitle("Your Privacy");
            builder.setMessage("You have allowed the app to post your tracking statistics to the leaderboard. It will identify you by the Display Name you provided in your account, along with any picture you have provided.");
            builder.setPositiveButton("OK", new DialogActionListener(4));
            activity.showDialogSafely(builder.create(), "ConsentAlert", false, false);
        } else if (AppManager.servicesStatus == 17 && !DateUtils.isSameDay(null,AppPrefs.getDate("RT-LeaderboardChangeFlaggedDate"))) {
            // The change notice is shown only while its stored count is below 4; the current count
            // is handed to the OK button's LeaderFlagDateClickListener.
            int repeat = AppPrefs.getInt("RT-LeaderboardChangeFlaggedCount");
            if (repeat < 4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme).setTitle("Leaderboard Change");
                builder.setMessage("Hello Skier. Moving forward, the public leaderboard will now display only 'Days Skied'.\n\nWhile 'Vertical Skied' and other stats will no longer appear on the public leaderboard, you can still track them within the app.\n\nThanks, Northridge Mountain Resort.");
                builder.setPositiveButton("OK", new LeaderFlagDateClickListener(repeat));
                activity.showDialogSafely(builder.create(), "ConsentAlert", false, false);
            }
        }
    }

    private void configureSeason() {
        intervalSeg.removeOnTabSelectedListener(intervalListener);

        // The current season offers the shorter spans, past seasons only the season tab
        boolean prefCustom = (AppPrefs.getInt("RT-LeaderboardSeasonOffset") == 0);
        TabLayout.Tab tab;
        if (prefCustom) {
            // A count of 1 means only Season exists; inserting at positions 0 to 3 puts Custom,
            // Day, Week and Month before it, so the positions match the SPAN constants.
            if (intervalSeg.getTabCount() == 1) {
                tab = intervalSeg.newTab();
                tab.setText("Custom");
                intervalSeg.addTab(tab, SPAN_USER);
                tab = intervalSeg.newTab();
                tab.setText("Day");
                intervalSeg.addTab(tab,SPAN_DAY);
                tab = intervalSeg.newTab();
                tab.setText("Week");
                intervalSeg.addTab(tab,SPAN_WEEK);
                tab = intervalSeg.newTab();
                tab.setText("Month");
                intervalSeg.addTab(tab,SPAN_MONTH);
                intervalSeg.setSelectedTabIndicatorColor(AppManager.instance.getColor(R.color.themeColor));
                intervalSeg.setEnabled(true);
            }
        } else {
            // A count of 5 means the shorter spans are present. Removing index 0 four times leaves
            // only Season, and the alpha 00 indicator color hides the selection bar. Both guards
            // make repeated calls leave the tabs unchanged.
            if (intervalSeg.getTabCount() == 5) {
                intervalSeg.removeTabAt(0);
                intervalSeg.removeTabAt(0);
                intervalSeg.removeTabAt(0);
                intervalSeg.removeTabAt(0);
                intervalSeg.setSelectedTabIndicatorColor(Color.parseColor("#00FFFFFF"));
                intervalSeg.setEnabled(false);
            }
        }

        intervalSeg.addOnTabSelectedListener(intervalListener);
    }

    private void setSpanForMode(int span, int offset) {
        // The year is clamped to the base year; an offset that reaches past it still gives the
        // base season.
        int year = AppManager.session.currentYear - offset;
        if (year < AppManager.session.config.intForKey("leaderboardBaseYear")) {
            year = AppManager.session.config.intForKey("leaderboardBaseYear");
        }
        this.yearString = String.format("%d",year);
        if (!AppManager.session.southern) {
            // For northern seasons the next year's last two digits are appended: year 2030 gives
            // 30+2000-1999 = 31, so the label reads "2030-31".
            String shortYearString = String.format("-%d",year-1999);
            yearString += shortYearString;
        }
        String seasonName = yearString;

        Date startDate = null;
        Date endDate = null;

        if (span == SPAN_SEASON) {
            MultiModeCallback seasonRange = AppManager.session.seasonRange(year);
            startDate = (Date)seasonRange.first;
            endDate = (Date)seasonRange.second;
            // Past seasons leave the date label empty; selectTabForInterval puts their year on the
            // Season tab instead.
            dateLabel.setText(offset == 0 ? seasonName : "");
        } else {
            calendar.setTime(new Date());
            int dt = calendar.get(Calendar.DATE);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            int month = calendar.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, while DateUtils.dateFrom takes day, one-based month
            // and year, as the custom span's 1 + getMonth() shows.
            int baseMonth = month+1;
            int baseYear = calendar.get(Calendar.YEAR);

            switch (span) {
                case SPAN_MONTH:
                    startDate = DateUtils.dateFrom(1, baseMonth, baseYear);
                    // month+2 is the next month in one-based terms, and stepping back one day from
                    // its first gives the month's last day, such as day 30 in a 30-day month.
                    endDate = DateUtils.dateFrom(1, month+2, baseYear);
                    endDate = new Date(endDate.getTime()-AppManager.ONE_DAY_MS);
                    dateLabel.setText(dfMonth.format(startDate));
                    break;

                case SPAN_WEEK:
                    // The week runs from Sunday to Saturday: on Wednesday the 10th, DAY_OF_WEEK is
                    // 4 and SUNDAY is 1, so windStart is 7 and the end is 13.
                    int windStart = dt-(weekDay-Calendar.SUNDAY);
                    startDate = DateUtils.dateFrom(windStart, baseMonth, baseYear);
                    endDate = DateUtils.dateFrom(windStart+6, baseMonth, baseYear);
                    dateLabel.setText(dfMonthDayRange.format(startDate)+"-"+dfMonthDayRange.format(endDate));
                    break;

                case SPAN_DAY:
                    // The day span starts and ends on the same date.
                    endDate = startDate = DateUtils.dateFrom(dt, baseMonth, baseYear);
                    dateLabel.setText(dfMonthDay.format(startDate));
                    break;

                case SPAN_USER:
                    // DatePicker months are zero-based, hence the added 1 for dateFrom.
                    startDate = DateUtils.dateFrom(dateStart.getDayOfMonth(), 1 + dateStart.getMonth(), dateStart.getYear());
                    endDate = DateUtils.dateFrom(dateEnd.getDayOfMonth(), 1 + dateEnd.getMonth(), dateEnd.getYear());
                    dateLabel.setText(" " + dfMonthDayRange.format(startDate) + "-" + dfMonthDayRange.format(endDate) + " ");
                    break;
            }
        }

        if (span == SPAN_USER) {
            // Only the custom span gets the value color and rounded background; every other span
            // gets black text with no background.
            dateLabel.setTextColor(AppManager.instance.getColor(R.color.valueColor));
            dateLabel.setBackground(AppManager.instance.getDrawable(R.drawable.roundedbackground5));
        } else {
            dateLabel.setTextColor(Color.BLACK);
            dateLabel.setBackground(null);
        }

        // Set query parameters
        LeaderboardManager.getInstance().leaderboardParams.put(IsoDates.formatIso(startDate), "start_date");
        LeaderboardManager.getInstance().leaderboardParams.put(IsoDates.formatIso(endDate), "end_date");
    }

    private void setLeadType() {
        int mode = AppPrefs.getInt("RT-LeaderboardOrderMode");

        TabLayout.Tab tab = leaderSeg.getTabAt(0);
        // The stored mode indexes both the unit labels and modeTypes, so it has to stay within 0
        // to 3.
        String text = DateUtils.useMetric ? siNames[mode] : imperialNames[mode];
        tab.setText(text);

        LeaderboardManager.getInstance().leaderboardParams.put(modeTypes[mode],"order_by");
        // The filter list is replaced on every call and always names days skied and tracks,
        // whichever mode is chosen.
        LeaderboardManager.getInstance().leaderboardFilters = new JsonArray(new JsonString("total_days_skied"), new JsonString("total_tracks"));
    }

    private void selectTabForInterval(int interval) {
        if (interval == SPAN_SEASON) {
            // The Season tab is always the last one, whether one tab or five exist.
            TabLayout.Tab tab = intervalSeg.getTabAt(intervalSeg.getTabCount()-1);
            tab.select();
            // Past seasons show the yearString left by the latest setSpanForMode call.
            String label = AppPrefs.getInt("RT-LeaderboardSeasonOffset") == 0 ? "Season" : yearString+" Season";
            tab.setText(label);
        } else {
            TabLayout.Tab tab = intervalSeg.getTabAt(interval);
            tab.select();
        }
    }

    void showPopup() {
        // Built with the view inflated in onCreateView, so the popup shows the retained picker
        // values.
        PopupWindow window = new PopupWindow(pickerView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setElevation(5.0f);

        View view = activity.findViewById(R.id.rootView);
        // The root view is dimmed while the popup shows; the dismiss listener is given this
        // controller.
        view.setForeground(AppManager.instance.getDrawable(R.drawable.foreground_dim));
        window.setOnDismissListener(new LeaderCustomDateDismissListener(this));
        window.showAtLocation((View) activity.findViewById(R.id.fragmentContainer), Gravity.CENTER,0, 0);
    }

    private void refreshAfterTap(Object object, Exception error) {
        this.dataUpdated();
    }

    private JsonObject userAtIndex(IndexPath indexPath) {
        JsonObject me = LeaderboardManager.getInstance().pendingGroupInfo;

        // pendingGroupInfo is non-null here because rows only exist when numberOfRowsInSection
        // found data. Section 0 returns the "user" object; other sections return the leaderboard
        // entry at the row.
        JsonObject user = indexPath.section == SECTION_ME ?
                (JsonObject)me.objectForKey("user") : (JsonObject)((JsonArray)me.objectForKey("leaderboard")).objectAtIndex(indexPath.row);
        return user;
    }

    private int rowForUser(String userID) {
        JsonObject group = LeaderboardManager.getInstance().pendingGroupInfo;
        JsonArray ranks = (JsonArray) group.objectForKey("leaderboard");
        int count = ranks.items.size();
        int rank;

        // Linear search by external_id: with three entries and a match at index 1 the loop breaks
        // at 1; with no match rank ends at 3, which the check below turns into -1.
        for (rank = 0; rank < count; rank++) {
            JsonObject ranking = (JsonObject)ranks.objectAtIndex(rank);
            if (ranking.stringForKey("external_id").equals(userID)) {
                break;
            }
        }
        return rank < count ? rank : -1;
    }

    //------------------ Callbacks -----------------------------

    private final BroadcastReceiver receiver = new ControllerReceiver(this,0);

    /**
     * Built at construction so onCreate can register it for the "LeaderDetailController" results.
     */
    private final FragmentResultListener resultListener = new FragmentResultHandler(this,1);

    //------------------ Accessors for the listeners and rows ------------------

    static DatePicker getStartDatePicker(LeaderViewController c) { return c.dateStart; }

    static DatePicker getEndDatePicker(LeaderViewController c) { return c.dateEnd; }

    /**
     * Returns the interval tab layout, whose tabs configureSeason may have changed.
     */
    static TabLayout getSpanTabs(LeaderViewController c) { return c.intervalSeg; }

    static void applySpanMode(LeaderViewController c, int span, int offset) { c.setSpanForMode(span, offset); }

    /** Tab selections made while the screen is still being built fetch nothing. */
    static boolean isLeaderboardVisible(LeaderViewController c) { return c.isConfigured; }

    /**
     * Each of these three returns -1 when its statistic tab was not added.
     */
    static int metricIndex(LeaderViewController c) { return c.SEG_VARIABLE; }

    static int daysIndex(LeaderViewController c) { return c.SEG_DAYS; }

    static int tracksIndex(LeaderViewController c) { return c.SEG_TRACKS; }

    /**
     * Returns the array itself, so a caller that writes into it changes modeTypes for every
     * instance.
     */
    static String[] getOrderModeKeys() { return modeTypes; }

    /** The variable statistic tab is chosen: the order comes from the order mode menu. */
    static void selectOtherOrder(LeaderViewController c) { c.setLeadType(); }

    /**
     * Same null rules as userAtIndex: it should only be called for rows that numberOfRowsInSection
     * reported.
     */
    static JsonObject recordForRow(LeaderViewController c, IndexPath indexPath) { return c.userAtIndex(indexPath); }
}
