/*
 * Shows one of several preference screens, chosen by a prefType argument that names an XML
 * resource, and acts on its clicks, value changes and lifecycle. newInstance stores prefType, and
 * onCreatePreferences inflates that resource and removes items that do not apply: seasons, cloud
 * storage, Strava, and refresh intervals for views missing from the catalog. Nested screens open
 * as new instances through the host activity. While the fragment is resumed, value changes for
 * keys on the screen mark it dirty and refresh titles; onStop then pushes the dirty values into
 * app state and sends settingsChangedAction once.
 */
package com.welriria.apis;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.LocationTracker;
import app.core.ProfileManager;
import json.JsonObject;
import json.JsonArray;
import app.main.MainActivity;

import com.welriria.BULLER.R;

/**
 * The same class serves the main, track and refresh screens, and nearly every method branches on
 * prefType.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {



    /**
     * viewControllerNames and refreshIntervalKeys are parallel: entry i of each refers to the same
     * view, and the refresh screen walks both with one index.
     */
    public final static String[] viewControllerNames = new String[] { "ConditionsViewController", "LiftsViewController", "EventViewController",  "DealViewController", "ParkingViewController", "PhotoViewController", "TrailViewController", "CamViewController" };

    public final static String[] refreshIntervalKeys    = new String[] { "RT-RefreshIntervalConditions", "RT-RefreshIntervalLifts", "RT-RefreshIntervalEvents",
                                                                          "RT-RefreshIntervalDeals", "RT-RefreshIntervalParking", "RT-RefreshIntervalPhotos", "RT-RefreshIntervalTrails",
                                                                          "RT-RefreshIntervalCams" };

    /**
     * Broadcast from onStop once per stop in which any setting on this screen changed.
     */
    public final static String settingsChangedAction = AppManager.appPackageName + ".settingsChanged";
    /**
     * Key of the interval preference whose dialog was last opened, set just before that dialog is
     * shown.
     */
    public String pendingPrefKey;
    public String prefType;
    public Bundle args;
    /**
     * Set by onSharedPreferenceChanged for keys that have a preference on this screen, and cleared
     * once onStop has applied the changes.
     */
    public boolean settingsDirty = false;
    /**
     * RT-UseCloud value read at the end of onCreatePreferences; onStop compares against it to tell
     * whether the storage choice changed.
     */
    public int cloudSetting;
    /**
     * Resource ids of the entry and value arrays last applied by updateStorageChoices.
     */
    public int storageNamesRes;
    public int storageValuesRes;
    public Resources resources;
    public MainActivity host;

    /**
     * Registered only for preferences_main in onCreatePreferences and unregistered under the same
     * condition in onDestroy, so the two calls stay paired.
     */
    public final ControllerReceiver prefChangeReceiver = new ControllerReceiver(this, 10);
    public final RefreshIntervalListener intervalPickerListener = new RefreshIntervalListener(this);

    /**
     * The arguments carry prefType, which onCreatePreferences resolves as an XML resource name,
     * and a default pageTitle that is later replaced by the screen's own title.
     */
    public static SettingsFragment newInstance(String prefType) {
        SettingsFragment fragment = new SettingsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        args.putString("prefType", prefType);
        args.putString("pageTitle", "Settings");

        return fragment;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // host, args, prefType and resources are set first because the other methods read them;
        // prefType must name an xml resource in the app package, since getIdentifier returns 0
        // otherwise.
        this.host = (MainActivity) getActivity();
        this.args = getArguments();
        this.prefType = this.args.getString("prefType");

        this.resources = getResources();
        int id = this.resources.getIdentifier(this.prefType, "xml", AppManager.appPackageName);

        setPreferencesFromResource(id, rootKey);

        if (prefType.equals("preferences_main")) {
            IntentFilter filter = new IntentFilter(ProfileManager.profileUpdatedAction);
            AppManager.broadcastManager.registerReceiver(this.prefChangeReceiver, filter);
        }

        getPreferenceScreen().getSharedPreferences();
        PreferenceScreen screen = getPreferenceScreen();

        // The inflated root screen needs a title, because toString is called on it.
        this.args.putString("pageTitle", screen.getTitle().toString());

        if (prefType.equals("preferences_main")) {
            if (!AppManager.session.hasSeasons){
                Preference season = screen.findPreference("RT-ActiveSeason");
                if (season != null)
                    season.getParent().removePreference(season);
            }
        }
        else if (prefType.equals("preferences_track")) {

            // The cloud-storage choice is removed whenever the check on e7.e_2.e returns anything
            // but 0.
            if (e7.e_2.e.c(AppManager.appContext, e7.f_2.a) != 0){
                Preference useCloud = screen.findPreference("RT-UseCloud");
                if (useCloud != null)
                    useCloud.getParent().removePreference(useCloud);
            }

            updateStorageChoices();

            // The Strava entry stays only when AppManager.stravaEnabled is set.
            if (!AppManager.stravaEnabled){
                Preference strava = screen.findPreference("pref_stravaconnect");
                if (strava != null)
                    strava.getParent().removePreference(strava);
            }
        }
        else if (prefType.equals("preferences_refresh")) {

            // Drop the interval settings of views that are missing from the view catalog
            int index = 0;
            for (String name : viewControllerNames){
                JsonArray catalog;

                // When servicesStatus is 11, the catalog is read from the MountainViews plist; any
                // other status uses the session's masterViews.
                if (AppManager.servicesStatus == 11) {
                    JsonObject allViews = (JsonObject) DateUtils.loadPlist(null, "MountainViews");
                    catalog = (JsonArray)allViews.get("viewItems");
                } else {
                    catalog = (JsonArray)AppManager.session.masterViews.get("viewItems");
                }

                // available counts the entries scanned before a match, so it ends equal to the
                // catalog size only when no controllerName matches. For example, in a 5-entry
                // catalog with the name at index 2 the loop stops at 2 and the key stays; with no
                // match it reaches 5 and the key is removed.
                int available = 0;

                for (Object entry : catalog.items) {
                    JsonObject item = (JsonObject) entry;
                    updateIntervalSummary(refreshIntervalKeys[index]);

                    String controllerName = item.getString("controllerName");
                    if (controllerName.equals(name))
                        break;

                    available++;
                }

                if (available == catalog.items.size()){
                    Preference disabledItem = findPreference(refreshIntervalKeys[index]);
                    screen.removePreference(disabledItem);
                }

                index++;
            }
        }

        this.cloudSetting = AppPrefs.getStringInt("RT-UseCloud");
    }

    /**
     * Keys are tested in turn and the first match returns. Returning true tells the framework the
     * click is handled, while false lets its default handling run, which still opens the list
     * dialog for RT-UseCloud after its entries are refreshed.
     */
    @Override
    public final boolean onPreferenceTreeClick(Preference item) {
        String key = item.getKey();

        // Only these keys log an analytics screen view, labelled with the item's title.
        if (key.equals("preferences_track") || key.equals("RT-DisplayMetric") || key.equals("RT-ActiveSeason") || key.equals("pref_notifications") ||
            key.equals("RT-AnalyticsAllowed") || key.equals("pref_refreshDefaults") || key.equals("pref_system"))
            AppManager.logScreenView("Action", String.format("Settings: %s", item.getTitle()));

        if (key.equals("pref_manageAccount")) {
            ProfileManager manager = ProfileManager.getInstance();
            manager.showManageDialog(host, true);
            return false;
        }

        if (key.equals("pref_notifications")) {
            BaseTableFragment notifications = PushViewController.newInstance(null);
            notifications.args.putBoolean("hideHeader", true);
            host.showFragment(notifications);
            return false;
        }

        if (key.equals("RT-UseCloud")){
            updateStorageChoices();
            return false;
        }

        // Nested screens open as new SettingsFragment instances whose prefType is the clicked key,
        // so that key must also name an XML resource.
        if (key.equals("preferences_track")) {
            Fragment cont = SettingsFragment.newInstance(key);
            host.showFragment(cont);
            return true;
        }

        if (key.equals("preferences_refresh")) {
            Fragment cont = SettingsFragment.newInstance(key);
            host.showFragment(cont);
            return true;
        }

        if (key.equals("RT-RefreshIntervalConditions") || key.equals("RT-RefreshIntervalLifts") || key.equals("RT-RefreshIntervalEvents") ||
            key.equals("RT-RefreshIntervalDeals") || key.equals("RT-RefreshIntervalParking") || key.equals("RT-RefreshIntervalPhotos") ||
            key.equals("RT-RefreshIntervalTrails") || key.equals("RT-RefreshIntervalCams")) {

            // The stored interval is in milliseconds: dividing by 60000 gives whole minutes, which
            // are split into hours and minutes for the picker. For example, 5,400,000 ms is 90
            // min, passed as 1 hour and 30 minutes.
            int refreshInterval = (int) (AppPrefs.getRefreshInterval(key) / 60000L);
            int hour = refreshInterval / 60;
            int min = refreshInterval % 60;
            RefreshIntervalDialog dialog = new RefreshIntervalDialog(host, intervalPickerListener, hour, min, item.getTitle());
            pendingPrefKey = key;
            dialog.show();
            return true;
        }

        // Writes -1 to every interval key through AppPrefs and refreshes each summary in the same
        // pass.
        if (key.equals("pref_refreshDefaults")){
            for (String intervalKey: refreshIntervalKeys){
                AppPrefs.setRefreshInterval(-1L, intervalKey);
                updateIntervalSummary(intervalKey);
            }

            return false;
        }

        // Opens the system app-details screen for this package.
        if (key.equals("pref_system")){
            Intent settings = new Intent();
            settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri app = Uri.fromParts("package", AppManager.appPackageName, null);
            settings.setData(app);
            startActivity(settings);

            return true;
        }

        if (key.equals("pref_stravaconnect")){
            Fragment cont = new StravaFragment();
            Bundle args = new Bundle();
            cont.setArguments(args);
            args.putString("pageTitle", "Strava");
            host.showFragment(cont);

            return true;
        }

        return false;
    }

    /**
     * Chooses the arrays from the saved RT-UseCloud value: 0 selects the plain storageNames and
     * storageValues, any other value the GD pair. Entries and values always come from the same
     * pair, so their indices stay matched.
     */
    public final void updateStorageChoices(){
        ListPreference useCloud = (ListPreference) findPreference("RT-UseCloud");

        if (AppPrefs.getStringInt("RT-UseCloud") == 0){
            storageNamesRes = R.array.storageNames;
            storageValuesRes = R.array.storageValues;
        } else {
            storageNamesRes = R.array.storageNamesGD;
            storageValuesRes = R.array.storageValuesGD;
        }

        useCloud.setEntries(useCloud.getContext().getResources().getTextArray(storageNamesRes));
        useCloud.setEntryValues(useCloud.getContext().getResources().getTextArray(storageValuesRes));
    }

    /**
     * Only the main screen is touched. The user counts as signed in when getUid2 is non-null and
     * no email verification is pending.
     */
    public final void updateAccountSummary() {
        if (prefType.equals("preferences_main")) {
            Preference account = findPreference("pref_manageAccount");
            ProfileManager manager = ProfileManager.getInstance();

            if (manager.getUid2() != null && !manager.needsEmailVerification()) {
                String summary = "Manage Profile:   Signed in as " + manager.profileData.getString("display_name");
                account.setTitle(summary);
            } else {
                account.setTitle("Profile & Account:  not signed in");
            }
        }
    }

    /**
     * Returns whether key has a preference on this screen, whatever its type, and
     * onSharedPreferenceChanged uses that result to decide whether a change concerns this screen.
     * Only interval keys on the refresh screen get a summary: 45 min shows "45 min", 120 shows "2
     * hr", and 90 shows "1 hr 30 min".
     */
    public final boolean updateIntervalSummary(String key){
        Preference pref = findPreference(key);
        if (pref != null) {
            if (prefType.equals("preferences_refresh")){
                if (key.equals("RT-RefreshIntervalConditions") || key.equals("RT-RefreshIntervalLifts") || key.equals("RT-RefreshIntervalEvents") ||
                    key.equals("RT-RefreshIntervalDeals") || key.equals("RT-RefreshIntervalParking") || key.equals("RT-RefreshIntervalPhotos") ||
                    key.equals("RT-RefreshIntervalTrails") || key.equals("RT-RefreshIntervalCams")){

                    int refreshInterval = (int) (AppPrefs.getRefreshInterval(key) / 60000L);
                    int hour = refreshInterval / 60;
                    int min = refreshInterval % 60;

                    String intervalStr;
                    if (hour == 0)
                        intervalStr = String.format("%d min", min);
                    else if (min == 0)
                        intervalStr = String.format("%d hr", hour);
                    else
                        intervalStr = String.format("%d hr %d min", hour, min);

                    pref.setSummary(intervalStr);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Clearing the menu leaves no option items while this fragment is shown.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    /**
     * The view gets top padding equal to the theme's actionBarSize, or 96 px when that attribute
     * does not resolve. It reads host and resources, which the preference fragment sets in
     * onCreatePreferences during onCreate, before this view is built.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundColor(AppManager.instance.getColor(android.R.color.background_light));

        Drawable div = AppManager.instance.getDrawable(R.drawable.divider_listrow);
        setDivider(div);

        TypedValue typedValue = new TypedValue();

        int padding = this.host.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, this.resources.getDisplayMetrics()) : 96;

        v.setPadding(0, padding, 0, 0);

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public final void onDestroy(){
        if (prefType.equals("preferences_main"))
            AppManager.broadcastManager.unregisterReceiver(prefChangeReceiver);

        super.onDestroy();
    }

    /**
     * The change listener is attached only between onResume and onPause, so changes made while
     * paused neither mark the screen dirty nor update titles.
     */
    @Override
    public final void onPause() {
        PreferenceManager manager = this.getPreferenceManager();
        SharedPreferences settings = manager.getPreferenceScreen().getSharedPreferences();

        settings.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        PreferenceManager manager = this.getPreferenceManager();
        SharedPreferences settings = manager.getPreferenceScreen().getSharedPreferences();
        settings.registerOnSharedPreferenceChangeListener(this);

        // Titles are rebuilt on every resume because values may have changed while the listener
        // was detached.
        if (prefType.equals("preferences_main")) {
            updateAccountSummary();

            refreshSummary("RT-DisplayMetric");
            refreshSummary("RT-ActiveSeason");
            refreshSummary("RT-AnalyticsAllowed");
        }
        else if (prefType.equals("preferences_track")) {
            refreshSummary("RT-UseCloud");
            refreshSummary("RT-BatteryLevel");
            refreshSummary("RT-AutoSuspend");
            refreshSummary("RT-TrackReplayRate");
        }
    }

    /**
     * Changes to keys with no preference on this screen are ignored and never set settingsDirty.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (updateIntervalSummary(key)){
            this.settingsDirty = true;
            refreshSummary(key);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (prefType.equals("preferences_main"))
            AppManager.logScreenView("Action", "Settings");
    }

    /**
     * Dirty settings are applied once per stop. The main screen updates the metric flag. The track
     * screen switches storage only when RT-UseCloud differs from cloudSetting, and turning cloud
     * on also sets RT-CloudFirstRun. The battery threshold is reapplied on every dirty stop of the
     * track screen.
     */
    @Override
    public final void onStop() {
        if (this.settingsDirty) {
            if (prefType.equals("preferences_main")) {
                DateUtils.useMetric = AppPrefs.getIntAsBoolean("RT-DisplayMetric");
            }
            else if (prefType.equals("preferences_track")) {
                int useCloud = AppPrefs.getStringInt("RT-UseCloud");

                if (this.cloudSetting != useCloud) {
                    if (useCloud != 0) {
                        AppManager.cloudEnabled = true;
                        AppPrefs.setBoolean("RT-CloudFirstRun", true);
                    }

                    LocationTracker.getInstance().setTrackingMode(20);
                    AppManager.setUseCloud(useCloud);
                }

                LocationTracker lTracker = LocationTracker.getInstance();
                int batteryLevel = AppPrefs.getStringInt("RT-BatteryLevel");
                // RT-BatteryLevel is used as an index into BATTERY_LEVELS, so its stored values
                // must stay within that array's bounds.
                lTracker.batteryThreshold = LocationTracker.BATTERY_LEVELS[batteryLevel];
                lTracker.checkBatteryLevel();
            }

            AppManager.sendEvent(settingsChangedAction);
            this.settingsDirty = false;
        }

        super.onStop();
    }

    /**
     * Retitles a list preference as "Label:  entry", using the label string for its key. Missing
     * preferences, non-list preferences and lists with no entries are left unchanged.
     */
    public final void refreshSummary(String key) {
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;

            if (listPref.getEntries().length > 0){
                int format = 0;
                if (key.equals("RT-DisplayMetric"))
                    format = R.string.prefUnitTitle;
                else if (key.equals("RT-ActiveSeason"))
                    format = R.string.prefSeasonTitle;
                else if (key.equals("RT-AnalyticsAllowed"))
                    format = R.string.prefAnalyticsTitle;
                else if (key.equals("RT-UseCloud"))
                    format = R.string.prefStorageTitle;
                else if (key.equals("RT-BatteryLevel"))
                    format = R.string.prefLogBatteryTitle;
                else if (key.equals("RT-AutoSuspend"))
                    format = R.string.prefLogSuspendTitle;
                else if (key.equals("RT-TrackReplayRate"))
                    format = R.string.prefReplayRateTitle;
                else if (key.equals("pref_stravaconnect"))
                    format = R.string.prefStravaTitle;

                String name = this.resources.getString(format);
                pref.setTitle(String.format("%s:  %s", name, listPref.getEntry()));
            }
        }
    }
}
