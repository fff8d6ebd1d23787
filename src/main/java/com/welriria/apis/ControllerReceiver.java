/*
 * Routes broadcast intents to one screen fragment. The type fixed at construction selects which
 * fragment class the target is cast to and which actions it reacts to. Each case compares the
 * intent action with constants of the data managers and calls the fragment's refresh methods: a
 * full dataUpdated, a single row or section reload, or an options-menu rebuild. The extras
 * "noteIndex" and "noteTag" carry a status index and a payload such as an IndexPath or an
 * Exception. The target's runtime class must match the type, or the cast throws
 * ClassCastException.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.ContactsManager;
import app.core.EventRepository;
import app.core.LiftStatusStore;
import app.core.LocationTracker;
import app.core.ParkingFeedManager;
import app.core.ProfileManager;
import app.core.PushManager;
import app.core.TrackLogManager;
import app.core.TrailStatusManager;
import app.core.WeatherConditions;
import app.core.WebcamManager;
import app.mapui.TicketInfo;
import json.JsonArray;

public final class ControllerReceiver extends BroadcastReceiver {
    /**
     * Values 0 through 17 each name a fragment class; any other value makes the default case treat
     * the target as a TrailViewController.
     */
    public final int type;
    /**
     * The fragment that receives updates; its runtime class must agree with the type.
     */
    public final Fragment target;

    public ControllerReceiver(Fragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = this.type;
        Fragment target = this.target;

        switch (type) {
            case 0:
                {
                    LeaderViewController viewController = (LeaderViewController) target;
                    // A summary, user-info, auth, settings or group change can alter both the menu
                    // and the list, so both are rebuilt.
                    if (LeaderboardManager.leaderSummaryAction.equals(intent.getAction())
                            || LeaderboardManager.leaderUserInfoUpdatedAction.equals(intent.getAction())
                            || ProfileManager.authChangedAction.equals(intent.getAction()) 
                            || SettingsFragment.settingsChangedAction.equals(intent.getAction())
                            || LeaderboardManager.leaderGroupsUpdatedAction.equals(intent.getAction())) {
                        viewController.pa.invalidateOptionsMenu();
                        viewController.dataUpdated();
                    }
                    else if (LeaderboardManager.leadUserUpdatedAction.equals(intent.getAction()) 
                            || LeaderboardManager.leadLogPostedAction.equals(intent.getAction())) {
                        // A user update or a posted log starts a new leaderboard fetch instead of
                        // redrawing now.
                        LeaderboardManager.getInstance().fetchLeaderboard();
                    }
                    else if (LeaderboardManager.leaderImageLoadedAction.equals(intent.getAction())) {
                        // For image-loaded broadcasts, noteTag holds the IndexPath of the row
                        // whose image arrived, so only that row is redrawn; a missing tag is
                        // ignored.
                        IndexPath indexPath = (IndexPath) intent.getSerializableExtra("noteTag");
                        if (indexPath != null) {
                            viewController.reloadRow(indexPath);
                        }
                    }
                    else if (LeaderboardManager.leaderErrorAction.equals(intent.getAction())) {
                        // For the error action, the same noteTag extra carries an Exception
                        // instead of an IndexPath.
                        Exception error = (Exception) intent.getSerializableExtra("noteTag");
                        AppManager.showError(error);
                    }
                    break;
                }

            case 1:
                {
                    MapScrollViewController viewController = (MapScrollViewController) target;
                    // Either a trail or a lift update refreshes the map.
                    if (TrailStatusManager.trailsUpdatedAction.equals(intent.getAction()) || LiftStatusStore.liftsUpdatedAction.equals(intent.getAction())) {
                        viewController.dataUpdated();
                    }
                    else if (".appToForeground".equals(intent.getAction())) {
                        MapScrollViewController.resumeFollowingOf(viewController);
                    }
                    else if (".appToBackground".equals(intent.getAction())) {
                        MapScrollViewController.suspendFollowingOf(viewController);
                    }
                    else if (LeaderboardManager.groupMemberStatusChangedAction.equals(intent.getAction())) {
                        viewController.updateFollowingState();
                    }
                    else if (LeaderboardManager.leaderGroupsUpdatedAction.equals(intent.getAction())) {
                        viewController.pa.invalidateOptionsMenu();
                    }
                    break;
                }

            case 2:
                {
                    TrackViewController viewController = (TrackViewController) target;
                    // A logging-state change or an updated log list both redraw the track list.
                    if (LocationTracker.loggingChangedEvent.equals(intent.getAction()) || TrackLogManager.ACTION_LOGS_UPDATED.equals(intent.getAction())) {
                        viewController.dataUpdated();
                    }
                    else if (LeaderboardManager.leadUserUpdatedAction.equals(intent.getAction())) {
                        // Outside modern mode a user update is ignored; in modern mode it
                        // refetches milestones, passing true, and redraws.
                        if (viewController.modernMode) {
                            LeaderboardManager.getInstance().fetchLeaderboardMilestones(true);
                            viewController.dataUpdated();
                        }
                    }
                    else if (LeaderboardManager.leaderCampaignsUpdatedAction.equals(intent.getAction())) {
                        // noteIndex 3 reloads only the milestones section, and any other value
                        // reloads the campaigns section. For example, noteIndex 1 reloads
                        // campaigns.
                        Integer noteIndex = (Integer) intent.getSerializableExtra("noteIndex");

                        if (noteIndex.intValue() == 3) {
                            viewController.reloadSection(viewController.sectionFor("track_milestones"));
                        }
                        else {
                            viewController.reloadSection(viewController.sectionFor("track_campaigns"));
                        }
                    }
                    else if (LeaderboardManager.leaderCampaignImageLoadedAction.equals(intent.getAction())) {
                        IndexPath indexPath = (IndexPath) intent.getSerializableExtra("noteTag");
                        if (indexPath != null) {
                            viewController.reloadRow(indexPath);
                        }
                    }
                    else {
                        viewController.pa.invalidateOptionsMenu();
                        viewController.dataUpdated();
                    }
                    break;
                }

            case 3:
                {
                    CamViewController viewController = (CamViewController) target;
                    if (WebcamManager.camsUpdatedAction.equals(intent.getAction())) {
                        viewController.dataUpdated();
                    }
                    else if (".networkOn".equals(intent.getAction())) {
                        viewController.updateViews();
                    }
                    else if (WebcamManager.camUpdatedAction.equals(intent.getAction())) {
                        int index = intent.getIntExtra("noteIndex", 0);
                        // The row is reloaded only when bits 0x100 and 0x200 of the index are both
                        // clear, with the index used as the section and 0 as the row. Example: 5
                        // reloads IndexPath(5, 0), while 0x105 is skipped.
                        if ((index & 0x300) == 0) {
                            viewController.reloadRow(new IndexPath(index, 0));
                        }
                    }
                    break;
                }

            case 4:
                {
                    ConditionsViewController viewController = (ConditionsViewController) target;
                    if (WeatherConditions.forecastUpdatedAction.equals(intent.getAction())) {
                        // The default of -1 means the whole forecast changed, which causes a full
                        // redraw. A nonnegative value is a row inside the forecast section. If the
                        // controller reports no forecast section (a negative number), nothing is
                        // reloaded.
                        int index = intent.getIntExtra("noteIndex", -1);
                        if (index >= 0) {
                            int section = ConditionsViewController.getForecastSection(viewController);
                            if (section >= 0) {
                                viewController.reloadRow(new IndexPath(section, index));
                            }
                        }
                        else {
                            viewController.dataUpdated();
                        }
                    }
                    else {
                        viewController.dataUpdated();
                    }
                    break;
                }

            case 5:
                {
                    // Only noteIndex 1 with a non-null IndexPath tag reloads a row of the contact
                    // adapter; other values are ignored.
                    int index = intent.getIntExtra("noteIndex", -1);
                    if (index == 1) {
                        IndexPath indexPath = (IndexPath) intent.getSerializableExtra("noteTag");
                        if (indexPath != null) {
                            ((SectionedContactAdapter) target).reloadRow(indexPath);
                        }
                    }
                    break;
                }

            case 6:
                {
                    ContactViewController viewController = (ContactViewController) target;
                    String action = intent.getAction();
                    // Regroups contacts by filtering the master dictionary's tags against the
                    // controller's required keys. A null result leaves the stored contactGroups
                    // and the view unchanged.
                    if (ContactsManager.contactsUpdatedAction.equals(action)) {
                        JsonArray tags = (JsonArray) ContactViewController.getMasterDictionary(viewController).getValue("tags");
                        JsonArray updated = ContactsManager.getInstance().filterGroups(tags, ContactViewController.getRequiredKeys(viewController));

                        if (updated != null) {
                            ContactViewController.getMasterDictionary(viewController).putValue(updated, "contactGroups");
                            viewController.dataUpdated();
                        }
                    }
                    else if (ContactsManager.contactImageLoadedAction.equals(action)) {
                        int index = intent.getIntExtra("noteIndex", -1);

                        // Only image broadcasts with noteIndex 0 are meant for this list.
                        if (index == 0) {
                            IndexPath indexPath = (IndexPath) intent.getSerializableExtra("noteTag");
                            if (indexPath != null) {
                                viewController.reloadRow(indexPath);
                            }
                        }
                    }
                    break;
                }

            case 7:
                {
                    // As in case 5, only noteIndex 1 with an IndexPath tag reloads a row of the
                    // event section.
                    int index = intent.getIntExtra("noteIndex", -1);
                    if (index == 1) {
                        IndexPath indexPath = (IndexPath) intent.getSerializableExtra("noteTag");
                        if (indexPath != null) {
                            ((EventSection) target).reloadRow(indexPath);
                        }
                    }
                    break;
                }

            case 8:
                {
                    EventViewController viewController = (EventViewController) target;
                    if (EventRepository.EVENTS_UPDATED_ACTION.equals(intent.getAction())) {
                        viewController.dataUpdated();
                    }
                    else if (EventRepository.EVENT_IMAGE_LOADED_ACTION.equals(intent.getAction())) {
                        // Event images reload a single row only when noteIndex is 0 and a tag is
                        // present.
                        int index = intent.getIntExtra("noteIndex", -1);
                        if (index == 0) {
                            IndexPath indexPath = (IndexPath) intent.getSerializableExtra("noteTag");
                            if (indexPath != null) {
                                viewController.reloadRow(indexPath);
                            }
                        }
                    }
                    break;
                }

            case 9:
                {
                    HomeViewController viewController = (HomeViewController) target;
                    String action = intent.getAction();
                    // A tile message resets the home views from viewsOf, and a popup message
                    // refreshes the popup; other actions are ignored.
                    if (".tileMessageUpdated".equals(action)) {
                        viewController.setViews(HomeViewController.viewsOf(viewController));
                    }
                    else if (".popupMessageUpdated".equals(action)) {
                        HomeViewController.updatePopupMessageOf(viewController);
                    }
                    break;
                }

            case 10:
                {
                    SettingsFragment viewController = (SettingsFragment) target;
                    String action = SettingsFragment.settingsChangedAction;
                    // The action is not checked, so every intent delivered here refreshes the
                    // account summary.
                    viewController.updateAccountSummary();
                    break;
                }

            case 11:
                {
                    LeaderboardGroupsFragment viewController = (LeaderboardGroupsFragment) target;
                    String action = intent.getAction();
                    // Group, membership and user updates all redraw the list and end the refresh
                    // state, whichever of these actions arrived.
                    if (LeaderboardManager.leaderGroupsUpdatedAction.equals(action) || ProfileManager.authChangedAction.equals(action)) {
                        viewController.dataUpdated();
                        viewController.endRefresh();
                    }
                    else if (LeaderboardManager.leaderGroupMembersUpdatedAction.equals(action) || LeaderboardManager.groupMemberStatusChangedAction.equals(action)) {
                        viewController.dataUpdated();
                        viewController.endRefresh();
                    }
                    else if (LeaderboardManager.leadUserUpdatedAction.equals(action) || LeaderboardManager.leaderUserInfoUpdatedAction.equals(action)) {
                        viewController.dataUpdated();
                        viewController.endRefresh();
                    }
                    else if (LeaderboardManager.leaderErrorAction.equals(intent.getAction())) {
                        Exception error = (Exception) intent.getSerializableExtra("noteTag");
                        AppManager.showError(error);
                    }
                    break;
                }

            case 12:
                {
                    GroupMembersController viewController = (GroupMembersController) target;
                    String action = intent.getAction();
                    if (LeaderboardManager.leaderGroupMembersUpdatedAction.equals(action)) {
                        viewController.dataUpdated();
                        viewController.endRefresh();
                    }
                    break;
                }

            case 13:
                {
                    LiftsViewController viewController = (LiftsViewController) target;
                    // A lift update refreshes both the list and the title.
                    if (LiftStatusStore.liftsUpdatedAction.equals(intent.getAction())) {
                        viewController.dataUpdated();
                        viewController.buildTitle();
                    }
                    break;
                }

            case 14:
                {
                    if (ParkingFeedManager.parkingUpdatedAction.equals(intent.getAction())) {
                        ((ParkingViewController) target).dataUpdated();
                    }
                    break;
                }

            case 15:
                {
                    // Only a password-reset broadcast updates the profile dialog's mode UI.
                    if (ProfileManager.passwordResetAction.equals(intent.getAction())) {
                        ProfileDialogFragment viewController = (ProfileDialogFragment) target;
                        String message = ProfileDialogFragment.signInHint;
                        viewController.updateModeUi();
                    }
                    break;
                }

            case 16:
                {
                    if (PushManager.pushHistoryAction.equals(intent.getAction())) {
                        // showSpinner(null) runs before the result is checked, so it happens on
                        // both success and failure.
                        AppManager.showSpinner(null);

                        // An absent noteIndex (-1) means the history arrived and the list redraws;
                        // any nonnegative index shows a warning instead.
                        int index = intent.getIntExtra("noteIndex", -1);
                        if (index < 0) {
                            ((PushViewController) target).dataUpdated();
                        }
                        else {
                            AppManager.showWarning(0, "Notifications", "Unable to retrieve notifications.");
                        }
                    }
                    break;
                }

            case 17:
                {
                    TicketListController viewController = (TicketListController) target;
                    String action = intent.getAction();
                    // A ticket update redraws the ticket list and ends its refresh state.
                    if (TicketInfo.ticketUpdatedAction.equals(action)) {
                        viewController.dataUpdated();
                        viewController.endRefresh();
                    }
                    break;
                }

            default:
                {
                    // Trail updates hand the manager's current trail groups straight to the trail
                    // view.
                    if (TrailStatusManager.trailsUpdatedAction.equals(intent.getAction())) {
                        ((TrailViewController) target).setTrailGroups(TrailStatusManager.getInstance().trailGroups);
                    }
                    break;
                }
        }
    }
}
