/*
 * Handles the answer to one API request sent with POST, PATCH or DELETE. It reads the body on the
 * calling thread and parses it into a JsonObject. It then hands every later step to
 * AppManager.mainHandler, so the owner's state is changed only on the main thread. Success goes to
 * done(), which picks the branch by the shape of endPoint. A bad status goes to ReportTask, and a
 * failed connection goes to DispatchRunnable. Clearing logPending for "resort_days" is posted
 * before either of these, and the handler runs tasks in order, so the flag is already false when
 * they run.
 */
package app.responses;

import java.io.IOException;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.LeaderboardManager;
import app.core.ReportTask;
import app.runnable.DispatchRunnable;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.core.ResultCallback;

/**
 * The answer of one LeaderboardManager.sendRequest (a POST, PATCH or DELETE of the app's API). The
 * body is read on okhttp's thread and the rest runs on the main thread: a good answer is taken in
 * by what was sent (users, resort days, groups, memberships), an error status becomes an error
 * through ReportTask (which replays the request after a token refresh), a failed connection is
 * reported by DispatchRunnable kind 21. The caller's callback gets the answer's object.
 */
public final class AppContext implements Callback {
    /**
     * Everything needed to replay the request is kept here: endpoint, method, body and authType.
     * ReportTask gets all of it.
     */
    public final LeaderboardManager owner;
    public final String endPoint;
    public final ResultCallback callback;
    public final String method;
    public final String body;
    public final int authType;

    public AppContext(LeaderboardManager owner, String endPoint, ResultCallback callback, String method, String body, int authType) {
        this.owner = owner;
        this.endPoint = endPoint;
        this.callback = callback;
        this.method = method;
        this.body = body;
        this.authType = authType;
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // The body can only be read here, on the network thread. The Runnables posted below run
        // later and receive only the parsed json.
        ResponseBody responseBody = response.body();
        String text = responseBody != null ? responseBody.string() : "";
        JsonValue parsed = DateUtils.isJson(text) ? DateUtils.parseJson(text) : null;
        // A missing body, text that is not JSON, or JSON that is not an object all become an empty
        // JsonObject. The branches in done() then find missing keys instead of a null json.
        final JsonObject json = parsed instanceof JsonObject ? (JsonObject) parsed : new JsonObject();
        if (response.isSuccessful()) {
            AppManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    done(json);
                }
            });
        } else {
            AppManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The reset is posted instead of done here, so that logPending is only ever
                    // written on the main thread.
                    if (endPoint.endsWith("resort_days")) {
                        owner.logPending = false;
                    }
                }
            });
            // This is posted after the reset above on the same handler, so ReportTask always sees
            // logPending already cleared.
            AppManager.mainHandler.post(new ReportTask(this, json, response, endPoint, body, method, authType, callback));
        }
    }

    @Override
    public void onFailure(Call call, IOException error) {
        AppManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same reset as for an error status, so that a failed resort day post never leaves
                // logPending set.
                if (endPoint.endsWith("resort_days")) {
                    owner.logPending = false;
                }
            }
        });
        AppManager.mainHandler.post(new DispatchRunnable(callback, error, 21));
    }

    /** Takes in a good answer, on the main thread. */
    public void done(JsonObject json) {
        JsonObject pending = owner.pendingCommand;
        // A replayed command that got through is done with: it is not replayed again.
        if (pending != null && endPoint.equals(pending.getString("endPoint"))) {
            owner.pendingCommand = null;
            AppPrefs.removePref("RT-LeaderboardPendingCommand");
        }
        Object result = json;
        // The order of the branches matters. A path like
        // "resorts/3/user_groups/17/user_group_memberships" also contains "user_groups", so the
        // membership and bulk_add branches must be tested before the plain user_groups one.
        if (endPoint.endsWith("resort_days")) {
            // The day is on the server: the saved copy is no longer needed.
            AppPrefs.removePref("RT-LeaderboardPendingLog");
            owner.logPending = false;
            // Every branch narrows result to the answer's inner object, which is null if the key
            // is missing; only an endpoint matched by none of them hands on the whole json.
            result = json.get("resort_day");
            AppManager.sendEvent(LeaderboardManager.leadLogPostedAction);
        } else if (endPoint.startsWith("users")) {
            JsonObject user = json.getObject("user");
            if (user != null) {
                owner.setCurrentUser(user);
                AppManager.sendEvent(LeaderboardManager.leaderUserInfoUpdatedAction);
            }
            result = user;
        } else if (endPoint.contains("user_group_memberships") && !endPoint.endsWith("bulk_add")) {
            JsonObject membership = json.getObject("user_group_membership");
            // A PATCH or POST changes the entry whose "id" equals the membership id. A DELETE
            // removes that entry instead.
            if (membership != null && !method.equals("DELETE")) {
                for (Object item : owner.groups.items) {
                    JsonObject group = (JsonObject) item;
                    if (membership.getString("id").equals(group.getString("id"))) {
                        // JsonObject.put takes the value first and the key second.
                        group.put(membership.get("status"), "status");
                        group.put(membership.get("is_sharing_location"), "is_sharing_location");
                    }
                }
            } else if (membership != null) {
                removeMembership(membership.getString("id"));
            }
            // A member joined, shares or was taken out: the group's member list is read again.
            refreshGroup();
            result = membership;
            AppManager.sendEvent(LeaderboardManager.groupMemberStatusChangedAction);
        } else if (endPoint.contains("/locations")) {
            result = json.get("location");
        } else if (endPoint.endsWith("bulk_add")) {
            // Members were invited: the group's member list is read again, into the group that
            // its page shows.
            result = json.get("user_group_memberships");
            refreshGroup();
        } else if (endPoint.contains("user_groups")) {
            // A group was made or deleted: the user's groups are read again.
            result = json.get("user_group");
            owner.fetchMemberships(null);
        }
        if (callback != null) {
            // The callback runs on the main thread with no error. Here result can be null, for
            // example a "users" answer that has no "user" object.
            callback.onResult(result, null);
        }
    }

    /** Reads again the members of the group of resorts/<resort>/user_groups/<id>/..., while the user belongs to it. */
    private void refreshGroup() {
        // For "resorts/3/user_groups/17/bulk_add" the split gives
        // ["resorts","3","user_groups","17","bulk_add"], so path[3] is "17". That segment must be
        // a whole number for parseInt.
        String[] path = endPoint.split("/");
        JsonObject group = path.length > 3 ? owner.findGroupById(Integer.parseInt(path[3])) : null;
        if (group != null) {
            // If no group has that id, the user is not in it and nothing is fetched.
            owner.fetchGroup(group, null);
        }
    }

    /** The user left a group (or a member was taken out): the user's own membership goes from the list. */
    private void removeMembership(String membershipId) {
        JsonArray groups = owner.groups;
        // The loop walks backwards so that remove(i) does not shift entries that have not been
        // checked yet. Each match sends its own groups-updated event.
        for (int i = groups.size() - 1; i >= 0; i--) {
            JsonObject group = groups.getObject(i);
            if (membershipId.equals(group.getString("id"))) {
                groups.remove(i);
                AppManager.sendEvent(LeaderboardManager.leaderGroupsUpdatedAction);
            }
        }
    }
}
