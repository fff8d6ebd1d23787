/*
 * Runs one of several unrelated background jobs, chosen by the opcode given at construction. Each
 * job casts the four untyped slots to the types it needs. The default job collects cached track
 * logs dated inside a range and posts tasks to a handler. Case 7 applies a leaderboard server
 * response to a LeaderboardManager: it updates its state, builds dialogs and fills display fields.
 * Case 6 writes a session's user id, metadata and rollout state to files, case 5 runs work tasks
 * and then finishes them, case 4 schedules an event through a named transport backend, and cases 0
 * to 3 hand their slots to Pushwoosh calls.
 */
package app.task;

import android.os.Handler;
import android.util.Log;

import androidx.work.impl.WorkDatabase;

import util.StringUtils;
import com.google.firebase.messaging.o_2;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.function.Callback;
import com.pushwoosh.internal.network.PushRequest;
import com.pushwoosh.internal.network.c_2;
import com.pushwoosh.tags.TagsBundle;
import com.welriria.BULLER.R;
import com.welriria.apis.ActionClickListener2;
import com.welriria.apis.DialogActionListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import org.json.JSONObject;

import backend.Backend;

import backendimpl.TransportFactory;

import app.callbacks.MultiModeCallback;

import config.SchedulerConfig;

import app.core.AppManager;
import app.core.CacheUpdateTask;
import app.core.DateUtils;
import app.core.GroupActionListener;
import app.core.IsoDates;
import app.core.LeaderboardManager;
import app.core.LocationTracker;
import app.core.TrackLogManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertController.AlertParams;

import dispatch.DispatchTask;

import event.EventData;
import event.EventPayload;

import json.JsonArray;
import json.JsonObject;
import json.JsonString;

import app.main.MainActivity;

import app.mapui.GeoPoint;

import app.core.RequestCallback;

import rollout.FileStore;
import rollout.SafeJsonObject;

import scheduler.EventUploader;

import session.SessionStore;

import store.EventStore;

import transport.TransportCallback;

import mapevents.MapOverlayListener;
import app.core.ResultCallback;

import utils.CloseUtils;

import work.WorkTask;
import work.WorkUtils;

import workspec.ExecutionParams;

/**
 * Holds its inputs in final fields and does all its work in run(), so it can be posted to a
 * handler or executor once it is built. The caller must put objects whose runtime types match the
 * casts of the chosen case, or run() throws ClassCastException.
 */
public final class TaskRunner implements Runnable
{
    /**
     * The four slots have no fixed meaning. Receiver is the object the job works on, such as a
     * TrackLogManager, RequestCallback, SessionStore, WorkTask list, EventUploader or Pushwoosh
     * instance; the other three carry that job's arguments.
     */
    public final Object receiver;
    public final Object value;
    public final Object text;
    public final Object context;
    // selects which task run() performs
    public final int opcode;

    /**
     * Stores the same five values as the other constructor. Only the parameter order differs, and
     * here text is typed as String.
     */
    public TaskRunner(final int opcode, final String text, final Object receiver, final Object value, final Object context) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.text = text;
        this.value = value;
        this.context = context;
    }

    /**
     * Same fields as the String-typed constructor, with opcode last and text accepted as any
     * Object.
     */
    public TaskRunner(final Object receiver, final Object value, final Object text, final Object context, final int opcode) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.value = value;
        this.text = text;
        this.context = context;
    }

    @Override
    public final void run() {
        // Any opcode other than 0 to 7, such as 8 or -1, falls to the default track-log job.
        switch (this.opcode) {
            default: {
                // Value and text are both MultiModeCallback pairs. The range start comes from
                // value's first element and the range end from text's second element.
                final TrackLogManager trackLogManager = (TrackLogManager)this.receiver;
                final MultiModeCallback rangeStart = (MultiModeCallback)this.value;
                final MultiModeCallback rangeEnd = (MultiModeCallback)this.text;
                final Handler handler = (Handler)this.context;
                for (final Object entry : TrackLogManager.logFileNames) {
                    final String fileName = (String)entry;
                    final Date date = TrackLogManager.parseDate(fileName);
                    // The range is inclusive at both ends. For example, with a start of Jan 1 and
                    // an end of Jan 7, a file dated Jan 1 or Jan 7 is taken and one dated Jan 8 is
                    // skipped.
                    if (!((Date)rangeStart.first).after(date) && !((Date)rangeEnd.second).before(date)) {
                        final boolean evenCount;
                        // The cache read, the append and the size check happen under one lock, so
                        // the parity seen matches the append this thread just made.
                        synchronized (TrackLogManager.LOCK) {
                            final JsonObject log = (JsonObject)trackLogManager.logCache.get(fileName);
                            // A file name that is missing from logCache, or a null allLogs list,
                            // adds nothing and counts as not even, so no dispatch is posted for
                            // it.
                            if (log != null && trackLogManager.allLogs != null) {
                                trackLogManager.allLogs.add(log);
                                // Parity after the append means a DispatchTask is posted after the
                                // 2nd, 4th, 6th and later appended logs, not after each one.
                                evenCount = trackLogManager.allLogs.items.size() % 2 == 0;
                            }
                            else {
                                evenCount = false;
                            }
                        }
                        // Posting happens after the lock is released, so the handler work is only
                        // queued while the lock is held for the shortest time.
                        if (evenCount) {
                            handler.post(new DispatchTask(2));
                        }
                    }
                }
                // Posted once after the loop, even when no file fell inside the range.
                handler.post(new CacheUpdateTask(trackLogManager, 1));
                return;
            }
            case 7: {
                // Text is the request path, value is the parsed response body and context is an
                // optional callback that may be null. The manager comes from the request
                // callback's owner.
                final RequestCallback responseHandler = (RequestCallback)this.receiver;
                final String path = (String)this.text;
                final JsonObject jsonObject = (JsonObject)this.value;
                final ResultCallback handleResponse = (ResultCallback)this.context;
                final LeaderboardManager mManager = (LeaderboardManager)responseHandler.owner;
                // Branches are tested in order: first the path prefix, then substrings. A path
                // matching several substrings takes the first branch listed.
                if (path.startsWith("leaderboard")) {
                    // The leaderboard response is stored as pending group info with the time it
                    // arrived, then broadcast. No callback is invoked on this branch.
                    mManager.pendingGroupInfo = jsonObject;
                    mManager.lastTokenDate = new Date();
                    AppManager.sendEvent(LeaderboardManager.leaderSummaryAction);
                }
                else if (path.startsWith("users")) {
                    if (path.contains("summary")) {
                        // Only the nested user_summary object reaches the callback. With no
                        // callback the summary is dropped.
                        final JsonObject userSummary = (JsonObject)jsonObject.get("user_summary");
                        if (handleResponse != null) {
                            handleResponse.onResult(userSummary, null);
                        }
                    }
                    else if (path.contains("user_group_memberships")) {
                        // Replaces the whole group list and stamps the sync time. Each membership
                        // is then fetched, and location sharing starts only when the membership's
                        // flag is set and the app is in the foreground.
                        mManager.groups = (JsonArray)jsonObject.get("user_group_memberships");
                        mManager.lastSyncDate = new Date();
                        for (final Object item : mManager.groups.items) {
                            final JsonObject membership = (JsonObject)item;
                            mManager.fetchGroup(membership, null);
                            if (membership.getBoolean("is_sharing_location") && AppManager.foreground) {
                                LocationTracker.getInstance().startSharing(membership.getInt("group_id"));
                            }
                        }
                        // A second pass, run after every membership has been fetched, raises one
                        // invitation dialog for each membership the user does not own whose status
                        // is PENDING_USER_ACCEPTANCE.
                        for (final Object item : mManager.groups.items) {
                            final JsonObject membership = (JsonObject)item;
                            if (!membership.getBoolean("is_owner") && membership.getString("status").equals("PENDING_USER_ACCEPTANCE")) {
                                final MainActivity activity = AppManager.mainActivity;
                                // With no main activity there is no dialog; the membership keeps
                                // its pending status and is seen again on the next response.
                                if (activity != null) {
                                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                                    // Builder parameters are set directly through P. The launcher
                                    // icon assigned below replaces this alert icon because it is
                                    // written later.
                                    alertBuilder.P.mIconId = R.drawable.ic_dialog_alert;
                                    final AlertDialog.Builder setTitle = alertBuilder.setTitle("Leaderboard Invitation");
                                    final String message = StringUtils.concat("You have an invitation to join the private leaderboard group \u201c",
                                            membership.getString("group_name"), "\u201d");
                                    final AlertParams params = setTitle.P;
                                    params.mMessage = message;
                                    params.mIconId = R.mipmap.ic_launcher;
                                    // Join and Decline get listeners built from the same manager
                                    // and membership, differing only in the trailing integer.
                                    setTitle.setPositiveButton("Join", new GroupActionListener(mManager, membership, 1));
                                    setTitle.setNegativeButton("Decline", new GroupActionListener(mManager, membership, 0));
                                    final DialogActionListener notNowListener = new DialogActionListener(25);
                                    final AlertParams params2 = setTitle.P;
                                    params2.mNeutralButtonText = "Not Now";
                                    params2.mNeutralButtonListener = notNowListener;
                                    // The dialog is shown under the tag JoinGroupAlert, with both
                                    // boolean flags false.
                                    AppManager.mainActivity.showDialogSafely(alertBuilder.create(), "JoinGroupAlert", false, false);
                                }
                            }
                        }
                        // Exactly one of the two happens: the callback receives the group array,
                        // or, with no callback, a groups-updated event is broadcast.
                        if (handleResponse != null) {
                            handleResponse.onResult(mManager.groups, null);
                        }
                        else {
                            AppManager.sendEvent(LeaderboardManager.leaderGroupsUpdatedAction);
                        }
                    }
                    else if (path.contains("check_display_name")) {
                        // The boolean is unboxed from the response before being handed on, so the
                        // callback receives true or false rather than the JSON object.
                        final boolean displayNameExists = jsonObject.getBoolean("display_name_exists");
                        if (handleResponse != null) {
                            handleResponse.onResult(displayNameExists, null);
                        }
                    }
                    else if (path.contains("check_email_address")) {
                        if (handleResponse != null) {
                            handleResponse.onResult(jsonObject, null);
                        }
                    }
                    else if (path.contains("check_user_attributes")) {
                        if (handleResponse != null) {
                            handleResponse.onResult(jsonObject, null);
                        }
                    }
                    else if (handleResponse != null) {
                        handleResponse.onResult(jsonObject.get("user"), null);
                    }
                }
                else if (path.startsWith("resorts")) {
                    if (path.contains("locations")) {
                        // The locations response lists memberships with coordinates under the key
                        // user_group_memberships.
                        final JsonArray array = (JsonArray)jsonObject.get("user_group_memberships");
                        JsonObject sharingGroup;
                        // The invite prompt is considered only when exactly one membership came
                        // back and its id equals the current sharing group's id. For example, a
                        // one-entry array whose id matches sharingGroup qualifies, while two
                        // entries do not.
                        if (array.items.size() == 1 && (sharingGroup = mManager.sharingGroup) != null
                                && sharingGroup.getString("id").equals(array.getObject(0).getString("id"))) {
                            if (AppManager.mainActivity != null) {
                                final JsonObject lastShared = mManager.sharingMembership;
                                final JsonObject current = mManager.sharingGroup;
                                // true when both are unset or both refer to the same group
                                if (lastShared == null && current != null || lastShared != null && current == null ? false
                                        : lastShared == null && current == null ? true
                                        : lastShared.getString("group_id").equals(current.getString("group_id"))) {
                                    // Clearing sharingMembership makes the comparison above false
                                    // on later responses (null against a set group). The prompt
                                    // can therefore appear at most once for each time
                                    // sharingMembership is set.
                                    mManager.sharingMembership = null;
                                    final JsonObject group = mManager.sharingGroup;
                                    final JsonArray members = (JsonArray)group.get("leadGroupMembers");
                                    // Collects the Pushwoosh ids of the group's members. Members
                                    // without a pushwoosh_user_id are skipped, as is any member
                                    // whose id equals the group's id.
                                    final JsonArray inviteIds = new JsonArray(members.items.size());
                                    for (final Object item : members.items) {
                                        final JsonObject member = (JsonObject)item;
                                        final JsonString jsonString = (JsonString)member.get("pushwoosh_user_id");
                                        if (jsonString != null && !group.getString("id").equals(member.getString("id"))) {
                                            inviteIds.add(jsonString);
                                        }
                                    }
                                    // With no ids to invite, no dialog is shown, even though
                                    // sharingMembership has already been cleared.
                                    if (inviteIds.items.size() > 0) {
                                        final AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(AppManager.mainActivity, R.style.DialogTheme);
                                        alertBuilder2.P.mIconId = R.drawable.ic_dialog_alert;
                                        final AlertDialog.Builder setTitle2 = alertBuilder2.setTitle("Invite Members to Share");
                                        final String message = StringUtils.concat("You are the first member of group \u201c",
                                                mManager.sharingGroup.getString("group_name"),
                                                "\u201d to join this sharing session. Invite other members to share?");
                                        final AlertParams params3 = setTitle2.P;
                                        params3.mMessage = message;
                                        params3.mIconId = R.mipmap.ic_launcher;
                                        // The Invite listener gets the collected id array.
                                        // Declining uses a plain dialog listener.
                                        setTitle2.setPositiveButton("Invite", new ActionClickListener2(mManager, inviteIds, 4));
                                        setTitle2.setNegativeButton("Don't Invite", new DialogActionListener(24));
                                        AppManager.mainActivity.showDialogSafely(alertBuilder2.create(), "ShareGroupAlert", false, false);
                                    }
                                }
                            }
                        }
                        else if (array.items.size() > 0) {
                            mManager.sharingMembership = null;
                        }
                        // Map updates run only while a map controller is attached. Without one,
                        // the array is neither annotated nor stored in resortFilters.
                        final MapOverlayListener mapController = mManager.mapController;
                        if (mapController != null) {
                            // One GeoPoint is reused as scratch space for every location, so after
                            // the loop it holds the last location's coordinates.
                            final GeoPoint tracker = mManager.tracker;
                            for (final Object item : array.items) {
                                final JsonObject location = (JsonObject)item;
                                tracker.latitude = location.getFloat("latitude");
                                tracker.longitude = location.getFloat("longitude");
                                // Each location gains a rect from the session's hit lookup of its
                                // coordinates, and a name copied from display_name, before the
                                // array goes to the map.
                                location.set(AppManager.session.findHit(tracker), "rect");
                                location.set(location.get("display_name"), "name");
                            }
                            mManager.resortFilters = array;
                            mapController.updateFollowedUsers(array);
                            // The resort listener is posted to the main handler to run 5000 ms
                            // later, and only when the map controller exists.
                            mManager.mainHandler.postDelayed(mManager.resortEventListener, 5000L);
                        }
                    }
                    else if (path.contains("user_groups")) {
                        final JsonObject userGroup = (JsonObject)jsonObject.get("user_group");
                        // A group not found locally by id means the response is ignored, with no
                        // callback and no event.
                        final JsonObject groupById = mManager.findGroupById(userGroup.getInt("id"));
                        if (groupById != null) {
                            final JsonArray memberships = userGroup.getArray("user_group_memberships");
                            memberships.sort(true, "display_name");
                            // The member list, sorted by display_name, is stored on the local
                            // group under leadGroupMembers before it is reported.
                            groupById.set(memberships, "leadGroupMembers");
                            if (handleResponse != null) {
                                handleResponse.onResult(memberships, null);
                            }
                            else {
                                AppManager.sendEvent(LeaderboardManager.leaderGroupMembersUpdatedAction);
                            }
                        }
                    }
                    else if (path.contains("leaderboard_campaigns")) {
                        // A path with a trailing slash carries a single campaign. Only its
                        // leaderboard is copied into the existing campaign with the same id, and
                        // the search stops at the first match. If nothing matches, no event is
                        // sent.
                        if (path.contains("leaderboard_campaigns/")) {
                            final JsonObject updated = (JsonObject)jsonObject.get("leaderboard_campaign");
                            for (final Object item : mManager.campaigns.items) {
                                final JsonObject existing = (JsonObject)item;
                                if (updated.getInt("id") == existing.getInt("id")) {
                                    existing.set(updated.get("leaderboard"), "leaderboard");
                                    AppManager.sendEvent(LeaderboardManager.leaderCampaignUpdatedAction);
                                    return;
                                }
                            }
                            return;
                        }
                        // A list response rebuilds the campaign list from scratch. Running and
                        // ranked finished campaigns go into sorted, and upcoming ones go into a
                        // separate list that is appended at the end.
                        final JsonArray campaigns = (JsonArray)jsonObject.get("leaderboard_campaigns");
                        final DateFormat dateFormat = LeaderboardManager.dateFormat;
                        final JsonArray sorted = new JsonArray(campaigns.items.size());
                        if (campaigns.items.size() > 0) {
                            // Sorting by end_date first means that within each section, items keep
                            // end_date order.
                            campaigns.sort(false, "end_date");
                            final JsonArray upcoming = new JsonArray(10);
                            int comingSoonCount = 0;
                            int inProgressCount = 0;
                            int completedCount = 0;
                            for (int index = 0; index < campaigns.items.size(); index++) {
                                final JsonObject campaign = (JsonObject)campaigns.get(index);
                                final Date startDate = IsoDates.fromString(campaign.getString("start_date"));
                                final Date endDate = IsoDates.fromString(campaign.getString("end_date"));
                                final Date now = new Date();
                                // -1 ended, 0 running, 1 not started yet
                                int status;
                                // Worked cases for a campaign running Mar 1 to Mar 10: now Mar 5
                                // gives 0, now Mar 11 gives -1, now Feb 20 gives 1. A now exactly
                                // equal to the end date is not after it, so it still counts as
                                // running.
                                if (now.after(endDate)) {
                                    status = -1;
                                }
                                else if (!now.before(startDate) && !now.after(endDate)) {
                                    status = 0;
                                }
                                else if (now.before(startDate)) {
                                    status = 1;
                                }
                                else {
                                    status = 2;
                                }
                                // Running campaigns, and ended ones that carry a user_ranking, get
                                // full display fields. Ended ones without a ranking are dropped.
                                // Not-yet-started ones get only a date range and go to the
                                // upcoming list.
                                if (status != 0 && (status != -1 || !campaign.map.containsKey("user_ranking"))) {
                                    if (status == 1) {
                                        campaign.put(dateFormat.format(startDate) + " to " + dateFormat.format(endDate), "displayDate");
                                        campaign.put(status, "subtype");
                                        final int nextCount = comingSoonCount + 1;
                                        // A Coming Soon header object is added just before the
                                        // first upcoming campaign only, so each section has one
                                        // header.
                                        if (comingSoonCount == 0) {
                                            final JsonObject header = new JsonObject();
                                            header.put("Coming Soon", "subgroup");
                                            upcoming.add(header);
                                        }
                                        upcoming.add(campaign);
                                        comingSoonCount = nextCount;
                                    }
                                }
                                else {
                                    // The date line reads Ends or Ended followed by the formatted
                                    // end date, depending on whether the campaign is still
                                    // running.
                                    campaign.put(String.format(status == 0 ? "Ends %s" : "Ended %s", dateFormat.format(endDate)), "displayDate");
                                    final String orderColumn = campaign.getString("order_by_column");
                                    final String displayValue;
                                    if ("total_distance_vertical".equals(orderColumn)) {
                                        displayValue = DateUtils.formatVertical(campaign.getFloat("user_metric_count"), true);
                                    }
                                    else if ("total_distance_surface".equals(orderColumn)) {
                                        // The surface metric is divided by 1000 before formatting;
                                        // for example, 12500 is passed as 12.5.
                                        displayValue = DateUtils.formatDistance(campaign.getFloat("user_metric_count") / 1000.0f, true);
                                    }
                                    else if ("total_days_skied".equals(orderColumn)) {
                                        // Day and run counts are read as integers and shown with a
                                        // plain plural, for example 4 days or 12 runs. An unknown
                                        // column leaves displayValue null.
                                        displayValue = String.format("%d days", Integer.valueOf(campaign.getInt("user_metric_count")));
                                    }
                                    else if ("total_tracks".equals(orderColumn)) {
                                        displayValue = String.format("%d runs", Integer.valueOf(campaign.getInt("user_metric_count")));
                                    }
                                    else {
                                        displayValue = null;
                                    }
                                    campaign.put(displayValue, "displayValue");
                                    if (campaign.map.containsKey("user_ranking")) {
                                        // For example, a ranking of 3 out of 120 users gives the
                                        // text Rank, a newline, then 3/120.
                                        campaign.put(String.format("Rank\n%d/%d", Integer.valueOf(campaign.getInt("user_ranking")),
                                                Integer.valueOf(campaign.getInt("total_user_count"))), "auxInfo");
                                    }
                                    else {
                                        // Only running campaigns reach this branch without a
                                        // ranking. They get an empty auxInfo rather than a missing
                                        // key.
                                        campaign.put("", "auxInfo");
                                    }
                                    campaign.put(status, "subtype");
                                    if (status == 0) {
                                        final int nextCount = inProgressCount + 1;
                                        // Headers for In Progress and Completed are added where
                                        // the first campaign of that status appears in sorted.
                                        // Their position follows the end_date order.
                                        if (inProgressCount == 0) {
                                            final JsonObject header = new JsonObject();
                                            header.put("In Progress", "subgroup");
                                            sorted.add(header);
                                        }
                                        inProgressCount = nextCount;
                                    }
                                    if (status == -1) {
                                        final int nextCount = completedCount + 1;
                                        if (completedCount == 0) {
                                            final JsonObject header = new JsonObject();
                                            header.put("Completed", "subgroup");
                                            sorted.add(header);
                                        }
                                        completedCount = nextCount;
                                    }
                                    sorted.add(campaign);
                                }
                            }
                            // Upcoming campaigns, with their header, always come after every
                            // running and completed entry.
                            sorted.items.addAll(upcoming.items);
                        }
                        // An empty response still replaces the list with an empty one, refreshes
                        // badge images, sends the update notification with 0 and stamps the fetch
                        // time.
                        mManager.campaigns = sorted;
                        mManager.touchBadgeImages(sorted);
                        AppManager.sendNotification(LeaderboardManager.leaderCampaignsUpdatedAction, 0, null);
                        mManager.lastFetchTime = new Date();
                    }
                    else if (path.contains("leaderboard_milestones")) {
                        final JsonArray milestones = (JsonArray)jsonObject.get("leaderboard_milestones");
                        // Milestones are formatted only when campaigns are already loaded.
                        // Otherwise they are stored unformatted, and the notification with 3 is
                        // still sent.
                        if (mManager.campaigns != null) {
                            for (final Object item : milestones.items) {
                                final JsonObject milestone = (JsonObject)item;
                                final float target = milestone.getFloat("value");
                                final float achieved = milestone.getFloat("user_results");
                                // For example, a target of 10000 with 7500 achieved leaves 2500
                                // still to go. A negative remainder means the target was passed.
                                final float remaining = target - achieved;
                                final String orderColumn = milestone.getString("order_by_column");
                                String template;
                                String achievedText;
                                String targetText;
                                String remainingText;
                                if ("total_distance_vertical".equals(orderColumn)) {
                                    targetText = DateUtils.formatVertical(target, true);
                                    achievedText = DateUtils.formatVertical(achieved, true);
                                    remainingText = DateUtils.formatVertical(remaining, true);
                                    template = "You have %s still to go to reach the %s vertical milestone!";
                                }
                                else if ("total_distance_surface".equals(orderColumn)) {
                                    targetText = DateUtils.formatDistance(target / 1000.0f, true);
                                    achievedText = DateUtils.formatDistance(achieved / 1000.0f, true);
                                    remainingText = DateUtils.formatDistance(remaining / 1000.0f, true);
                                    template = "You have %s still to go to reach the %s surface distance milestone!";
                                }
                                else if ("total_days_skied".equals(orderColumn)) {
                                    // The day word, singular or plural, is chosen from the
                                    // remainder for all three texts. Values are truncated by the
                                    // int cast, so 2.9 shows as 2.
                                    targetText = String.format(remaining != 1.0f ? "%d days" : "%d day", Integer.valueOf((int)target));
                                    achievedText = String.format(remaining != 1.0f ? "%d days" : "%d day", Integer.valueOf((int)achieved));
                                    remainingText = String.format(remaining != 1.0f ? "%d days" : "%d day", Integer.valueOf((int)remaining));
                                    template = "You have %s still to go to reach the %s milestone!";
                                }
                                else if (!"total_tracks".equals(orderColumn)) {
                                    template = null;
                                    achievedText = null;
                                    targetText = null;
                                    remainingText = null;
                                }
                                else {
                                    targetText = String.format("%d runs", Integer.valueOf((int)target));
                                    achievedText = String.format("%d runs", Integer.valueOf((int)achieved));
                                    remainingText = String.format("%d runs", Integer.valueOf((int)remaining));
                                    template = "You have %s still to go to reach the %s milestone!";
                                }
                                // A milestone counts as reached when nothing remains. A default
                                // congratulation is written only if the server's description is
                                // null or empty. auxInfo shows the completion date and
                                // displayValue shows the achieved amount.
                                if (remaining <= 0.0f) {
                                    final String description = milestone.getString("description");
                                    if (description == null || description.length() == 0) {
                                        milestone.put("Congratulations on reaching " + targetText + "!", "description");
                                    }
                                    milestone.put(Boolean.TRUE, "milestoneReached");
                                    milestone.put(LeaderboardManager.dateFormat.format(IsoDates.fromString(milestone.getString("date_completed"))), "auxInfo");
                                    milestone.put(achievedText, "displayValue");
                                }
                                else {
                                    // The template takes the remaining text first and the target
                                    // second; for example, You have 5 runs still to go to reach
                                    // the 20 runs milestone!
                                    milestone.put(String.format(template, remainingText, targetText), "description");
                                    milestone.put(achievedText + "\ncompleted", "auxInfo");
                                    milestone.put(targetText, "displayValue");
                                }
                                // Every milestone gets subtype 3, whether or not it has been
                                // reached.
                                milestone.put(3, "subtype");
                            }
                            mManager.touchBadgeImages(milestones);
                            // Sorting happens after badge images are touched. The order is by
                            // order_by_column, then by value.
                            milestones.sort(false, "order_by_column", "value");
                        }
                        mManager.milestones = milestones;
                        AppManager.sendNotification(LeaderboardManager.leaderCampaignsUpdatedAction, 3, null);
                        mManager.lastFetchTime = new Date();
                    }
                }
                return;
            }
            case 6: {
                // Text is the session id, value is a metadata map and context is a list of rollout
                // assignments. The file store and user id reference come from the session store.
                final SessionStore sessionStore = (SessionStore)this.receiver;
                final String sessionId = (String)this.text;
                final Map metadata = (Map)this.value;
                final List rollouts = (List)this.context;
                final FileStore fileStore = (FileStore)sessionStore.fileStore;
                final AtomicMarkableReference userIdRef = (AtomicMarkableReference)sessionStore.userIdRef;
                final String currentUserId = (String)userIdRef.getReference();
                // persist the user id
                if (currentUserId != null) {
                    final String userId = (String)userIdRef.getReference();
                    // Writes a small JSON object holding userId to the session's user-data file.
                    // The stream opens in overwrite mode, so each run replaces the earlier
                    // content.
                    final File userDataFile = fileStore.directories.fileFor(sessionId, "user-data");
                    BufferedWriter bufferedWriter = null;
                    try {
                        final JSONObject obj = new SafeJsonObject();
                        obj.put("userId", userId);
                        final String json = obj.toString();
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(userDataFile), FileStore.CHARSET));
                        bufferedWriter.write(json);
                        bufferedWriter.flush();
                    }
                    catch (Exception ex) {
                        Log.w("FirebaseCrashlytics", "Error serializing user metadata.", ex);
                    }
                    finally {
                        // Runs on both success and failure. The writer is still null if opening
                        // the file failed.
                        CloseUtils.closeOrLog(bufferedWriter, "Failed to close user metadata file.");
                    }
                }
                // An empty metadata map writes nothing and leaves any existing metadata file
                // unchanged.
                if (!metadata.isEmpty()) {
                    fileStore.writeMetadata(sessionId, metadata, false);
                }
                // persist the rollout assignments
                if (!rollouts.isEmpty()) {
                    // Rollout state goes to the session's rollouts-state file as JSON built by the
                    // file store.
                    final File rolloutsFile = fileStore.directories.fileFor(sessionId, "rollouts-state");
                    if (rollouts.isEmpty()) {
                        FileStore.logEmptyRollouts(rolloutsFile, "Rollout state is empty for session: " + sessionId);
                    }
                    else {
                        BufferedWriter bufferedWriter2 = null;
                        try {
                            final String json = FileStore.toJson(rollouts);
                            bufferedWriter2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rolloutsFile), FileStore.CHARSET));
                            bufferedWriter2.write(json);
                            bufferedWriter2.flush();
                        }
                        catch (Exception ex) {
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", ex);
                            // On a failed write the file is deleted, so no partly written JSON is
                            // left to be read later.
                            FileStore.deleteFile(rolloutsFile);
                        }
                        finally {
                            CloseUtils.closeOrLog(bufferedWriter2, "Failed to close rollouts state file.");
                        }
                    }
                }
                return;
            }
            case 5: {
                // Receiver is the task list, value supplies the execution id, text is the
                // scheduler config and context is the work database.
                final List<WorkTask> workTasks = (List<WorkTask>)this.receiver;
                final ExecutionParams executionParams = (ExecutionParams)this.value;
                final SchedulerConfig schedulerConfig = (SchedulerConfig)this.text;
                final WorkDatabase workDatabase = (WorkDatabase)this.context;
                // Tasks run one after another in list order with the same id. If one throws, the
                // remaining tasks and finishWork are skipped.
                for (final WorkTask workTask : workTasks) {
                    workTask.execute(executionParams.id);
                }
                // Called once, after all tasks have run, with the same config, database and task
                // list.
                WorkUtils.finishWork(schedulerConfig, workDatabase, workTasks);
                return;
            }
            case 4: {
                final EventUploader eventUploader = (EventUploader)this.receiver;
                final EventData eventData = (EventData)this.value;
                final String backendName = eventData.backendName;
                final TransportCallback transportCallback = (TransportCallback)this.text;
                final EventPayload eventPayload = (EventPayload)this.context;
                final Logger logger = EventUploader.LOGGER;
                try {
                    // The backend is looked up by the event's backend name. An unregistered name
                    // reports an IllegalArgumentException through the callback and schedules
                    // nothing.
                    final Backend backend = eventUploader.backendRegistry.get(backendName);
                    if (backend == null) {
                        final String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        transportCallback.onScheduled(new IllegalArgumentException(message));
                    }
                    else {
                        // The backend decorates the payload, and the decorated payload is handed
                        // to the guard together with the uploader and event data. A null sent to
                        // the callback afterwards reports that scheduling succeeded.
                        final EventPayload decorated = ((TransportFactory)backend).decorate(eventPayload);
                        ((EventStore)eventUploader.guard).runGuarded(new o_2(eventUploader, eventData, decorated, 2));
                        transportCallback.onScheduled(null);
                    }
                }
                catch (Exception ex) {
                    logger.warning("Error scheduling event " + ex.getMessage());
                    transportCallback.onScheduled(ex);
                }
                return;
            }
            case 3: {
                // Hands the slots straight through: text and context as strings, value as a
                // BigDecimal.
                Pushwoosh.i((Pushwoosh)this.receiver, (String)this.text, (BigDecimal)this.value, (String)this.context);
                return;
            }
            case 2: {
                // Passes text as a string, value as a list and context as a callback, in that
                // order.
                Pushwoosh.f((Pushwoosh)this.receiver, (String)this.text, (List)this.value, (Callback)this.context);
                return;
            }
            case 1: {
                // Passes value before text here, with value cast to a tags bundle and context to a
                // callback.
                Pushwoosh.d((Pushwoosh)this.receiver, (TagsBundle)this.value, (String)this.text, (Callback)this.context);
                return;
            }
            // The only case that calls a method on the receiver itself rather than a static
            // Pushwoosh method, passing value as a push request.
            case 0: {
                ((c_2)this.receiver).a((PushRequest)this.value, (String)this.text, (Callback)this.context);
                return;
            }
        }
    }
}
