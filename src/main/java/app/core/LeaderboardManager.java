/*
 * Keeps the client side of a resort leaderboard service: the signed-in user, their groups,
 * location sharing, daily run logs, milestones and campaigns. Reads go through fetchEndpoint and
 * writes through sendRequest, and each attaches an app or user bearer token taken from
 * preferences. A caller's callback is handed over by setting pendingCallback or
 * pendingListCallback just before the request is built; the request takes it and clears the field.
 * A 401 with a token error is turned by buildError into a stored pendingCommand, a token refresh,
 * and a later replay through retryPendingCommand. Image caches on disk are pruned when the single
 * instance is built.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import mapevents.MapOverlayListener;
import auth.TokenContinuation;
import com.google.firebase.appcheck.FirebaseAppCheck;
import json.ConfigBytes;
import json.DateConverter;
import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import app.mapui.GeoPoint;
import com.google.firebase.FirebaseApp;
import app.core.RequestCallback;
import app.responses.AppContext;

import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.ResultCallback3;
import com.welriria.cells.EventReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.connection.RealCall;

public final class LeaderboardManager {
	/**
	 * Broadcast action names, each prefixed with the app package name so they stay unique within
	 * the app.
	 */
	public static final String leadLogPostedAction = AppManager.appPackageName + ".leadLogPosted";
	public static final String leadUserUpdatedAction = AppManager.appPackageName + ".leadUserUpdated";
	public static final String leaderSummaryAction = AppManager.appPackageName + ".leaderSummary";
	public static final String leaderImageLoadedAction = AppManager.appPackageName + ".leaderImageLoaded";
	public static final String leaderErrorAction = AppManager.appPackageName + ".leaderError";
	public static final String leaderGroupsUpdatedAction = AppManager.appPackageName + ".leaderGroupsUpdated";
	public static final String leaderGroupMembersUpdatedAction = AppManager.appPackageName + ".leaderGroupMembersUpdated";
	public static final String leaderUserInfoUpdatedAction = AppManager.appPackageName + ".leaderUserInfoUpdated";
	public static final String groupMemberStatusChangedAction = AppManager.appPackageName + ".groupMemberStatusChanged";
	public static final String leaderCampaignsUpdatedAction = AppManager.appPackageName + ".leaderCampaignsUpdated";
	public static final String leaderCampaignUpdatedAction = AppManager.appPackageName + ".leaderCampaignUpdated";
	public static final String leaderCampaignImageLoadedAction = AppManager.appPackageName + ".leaderCampaignImageLoaded";

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	public static LeaderboardManager instance = null;
	/**
	 * Short day-and-month pattern, for example "5 Mar".
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM");

	public static String baseUrl;
	/**
	 * Server error text is matched against these entries by substring, and the first matching
	 * entry in list order supplies the user-facing title and message.
	 */
	public static final ArrayList<ErrorMapping> errorMappings = new ArrayList<>(15);

	static {
		errorMappings.add(new ErrorMapping("Name has already been taken",
			"Cannot Create Group",
			"A group with that name is already in use."));
		errorMappings.add(new ErrorMapping("trying to mutate a resource",
			"Cannot Join Group",
			"The invitation was intended for another user."));
		errorMappings.add(new ErrorMapping("Could not find UserGroup with id",
			"Cannot Show Group",
			"The group does not exist."));
		errorMappings.add(new ErrorMapping("No user group found with that id",
			"Cannot Show Group",
			"You are not a member."));
		errorMappings.add(new ErrorMapping("Could not find user group membership",
			"Missing Group Member",
			"You are not associated with the group."));
		errorMappings.add(new ErrorMapping("Name can't be blank",
			"Cannot Create Group",
			"The name is invalid."));
		errorMappings.add(new ErrorMapping("Email address has already been taken",
			"Cannot Change Email",
			"The address is in use by another account."));
		errorMappings.add(new ErrorMapping("Invalid external id",
			"Cannot Access Account",
			"Account credentials are invalid."));
		errorMappings.add(new ErrorMapping("Display name has already been taken",
			"Invalid Display Name",
			"Please go to your account settings and change your display name."));
		errorMappings.add(new ErrorMapping("No UserResortRegistration found with that external_id",
			"Unknown User",
			"No account exists for the specified user."));
		errorMappings.add(new ErrorMapping("External id already exists",
			"Cannot Assign Identifier",
			"The identifier is already assigned to an account."));
	}

	/**
	 * The pipe-separated list is split into one array entry per term, and some entries hold more
	 * than one word.
	 */
	public static final String profanityWords[] = "shit|piss|fuck|cunt|cocksucker|tits|asshole|nigga|nigger|whore|bitch|jesus christ|anonymous".split("\\|");

	/**
	 * Holds the in-flight user-token request. While it is non-null, requestUserToken sends
	 * nothing.
	 */
	public RealCall activeCall;
	public final File leaderImagesDir;
	public final File campaignImagesDir;
	/**
	 * Query parameters for fetchLeaderboard. JsonObject.put takes the value first and the key
	 * second.
	 */
	public final JsonObject leaderboardParams = new JsonObject();

	/**
	 * One-shot callback for the next sendRequest, which reads and clears it.
	 */
	public ResultCallback pendingCallback;
	/**
	 * One-shot callback for the next fetchEndpoint, which reads and clears it.
	 */
	public ResultCallback pendingListCallback;
	public MapOverlayListener mapController;

	public Date lastFetchTime;
	public Date lastSyncDate;
	public Date lastTokenDate;
	public JsonObject currentUser;
	public boolean logPending;
	public String userExternalId;
	public JsonObject pendingGroupInfo;
	public JsonArray groups = new JsonArray(5);
	public JsonArray leaderboardFilters;
	public int selectedGroupId;
	/** The signed-in user's access to the leaderboard; at 0 private and hidden names stay masked. */
	public int accessLevel;
	public JsonArray resortFilters;
	public JsonArray milestones = new JsonArray(5);
	public JsonArray campaigns = new JsonArray(5);
	public JsonObject sharingGroup;
	public JsonObject sharingMembership;
	public JsonObject pendingCommand;
	public final GeoPoint tracker = new GeoPoint();
	/**
	 * Posts work onto the main thread.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final androidx.lifecycle.z_2 resortEventListener = new androidx.lifecycle.z_2(this, 27);

	/**
	 * Creates the instance on the first call and returns the same one after that.
	 */
	public static LeaderboardManager getInstance() {
		if (instance == null) instance = new LeaderboardManager();

		return instance;
	}

	public LeaderboardManager() {
		// Copies the app-wide base URL into the static field that every request path is appended
		// to.
		baseUrl = AppManager.baseUrl;

		final IntentFilter filters = new IntentFilter(".appToForeground");
		filters.addAction(".networkOn");
		// The logging-change action is listened for only when summer logging is off.
		if (!AppManager.session.summerLogging) {
			filters.addAction(LocationTracker.loggingChangedEvent);
		}

		final EventReceiver receiver = new EventReceiver(this, 10);

		File imageDir;
		JsonObject userInfo;

		// Seeds the leaderboard query with the resort identifier as resort_identifier.
		leaderboardParams.put(AppManager.session.getResortIdentifier(),
		                      "resort_identifier");

		// The saved user, if any, is restored and logged in again with a cached token. With no
		// saved user, everything is cleared through reset.
		userInfo = (JsonObject) AppPrefs.getXmlDocument("RT-CurrentUserInfo");
		currentUser = userInfo;

		if (userInfo != null) {
			loginWithExternalId(
				(userExternalId = userInfo.getString("external_id")),
				new StepCallback(this, 0));
		} else {
			reset();
		}

		// Leader images are kept in a "leaderImages" folder under the app files directory, which
		// is created if absent.
		imageDir = this.leaderImagesDir = new File(AppManager.filesDir.getPath(), "leaderImages");
		if (!imageDir.exists()) imageDir.mkdir();

		final File[] imageFiles = imageDir.listFiles();
		JsonArray imageList = new JsonArray(imageFiles.length);

		for (final File file : imageFiles) {
			JsonObject imageInfo = new JsonObject();
			imageInfo.put(file.getPath(), "path");
			imageInfo.put(new Date(file.lastModified()), "date");
			imageList.add(imageInfo);
		}

		// Newest first; everything past index 150 is deleted
		imageList.sort(false, "date");
		// Only indices above 150 are deleted, so the 151 newest files stay. With 160 files,
		// indices 151 to 159 are deleted.
		for (int i = imageList.items.size() - 1; i > 150; --i) {
			new File(((JsonObject) imageList.get(i)).getString("path")).delete();
		}

		// Campaign images are pruned by age rather than by count.
		imageDir = this.campaignImagesDir = new File(AppManager.filesDir.getPath(), "campaignImages");
		if (!imageDir.exists()) imageDir.mkdir();

		// The receiver is registered only after both image folders exist.
		AppManager.broadcastManager.registerReceiver(receiver, filters);

		final long timeNow = System.currentTimeMillis();
		// 48 × 60 × 60 × 1000 = 172,800,000 ms. Any campaign image not modified within that window
		// is deleted; touchBadgeImages refreshes the times of images still in use.
		final long fileLife = 172800000; // 48 hrs
		for (final File file : imageDir.listFiles()) {
			if (timeNow > file.lastModified() + fileLife)
				file.delete();
		}
	}

	// Builds the validation value from the characters at 4 and 7, then swaps them into place
	public static String swapValidationChars(final String source) {
		// Source must have at least 8 characters. The two character codes are multiplied to seed
		// buildValidation. For characters '1' (49) at 4 and '2' (50) at 7, the seed is 2450, and
		// the result then gets '2' at position 4 and '1' at position 7, swapping their places.
		final char lastNum = source.charAt(7);
		final char firstNum = source.charAt(4);
		StringBuilder result = DateUtils.buildValidation((lastNum * firstNum), false);

		result.setCharAt(4, lastNum);
		result.setCharAt(7, firstNum);

		return result.toString();
	}

	/**
	 * Returns null only when a token refresh has been started and the request saved for replay, so
	 * callers must treat null as "retry pending" rather than as success.
	 */
	public static Exception buildError(final LeaderboardManager leaderMgr,
	                                   final JsonObject errorList,
	                                   final int code,
	                                   final String endPoint,
	                                   final String body,
	                                   final String method,
	                                   final int authType,
	                                   final boolean mode) {
		final String errorText = (errorList != null && errorList.getString("error") != null) ? errorList.getString("error") : "";

		// If a command is already pending, a second 401 becomes an "Invalid Token" error instead
		// of another refresh, which stops an endless refresh loop. authType 2 means the user token
		// and any other value the app token.
		if (code == 401) {
			if (leaderMgr.pendingCommand != null) {
				return DateUtils.makeError("Invalid Token", ((authType == 2) ? ("The User Token is invalid") : ("The App Token is invalid")));
			}

			else {
				if (errorText.contains("INVALID_TOKEN")
						|| errorText.contains("EXPIRED_TOKEN")
						|| errorText.contains("MISSING_TOKEN")) {
					// Saved so the request can be replayed once a new token arrives
					JsonObject pendingInfo = new JsonObject();

					pendingInfo.put(endPoint, "endPoint");
					pendingInfo.put(body, "body");
					pendingInfo.put(method, "method");
					// mode tells retryPendingCommand whether to replay through sendRequest (true)
					// or fetchEndpoint (false).
					pendingInfo.put(mode, "sendMode");

					(leaderMgr.pendingCommand) = pendingInfo;
					// Also persisted as JSON under a preference key, so the command survives
					// beyond this object.
					AppPrefs.setString("RT-LeaderboardPendingCommand", pendingInfo.toJsonString());

					// A user-token failure refreshes the user token for the current external id.
					// Any other failure refreshes the app-wide token.
					if (authType == 2) {
						leaderMgr.refreshAuthToken(leaderMgr.userExternalId, true, new ErrorCallback(1));
					} else {
						AppManager.refreshAuthToken(true, new StepCallback(leaderMgr, 1));
					}

					return null;
				}
			}
		}

		// Reached for non-401 codes, for 401s without a token error, and for no error text at all.
		// Mapped errors win over the raw text.
		for (final ErrorMapping error : errorMappings) {
			if (errorText.contains(error.match))
				return DateUtils.makeError(error.title, error.message);
		}

		// Fallback: the server's raw error text becomes the title and the endpoint becomes the
		// message.
		return DateUtils.makeError
			(errorText == null ? String.format("Unknown Error [%d]", code) : errorText, endPoint);
	}

	/**
	 * Resets the modification time of each cached badge image still referenced by a milestone, so
	 * the 48-hour pruning in the constructor keeps it. Items without badge_image are skipped.
	 */
	public void touchBadgeImages(final JsonArray milestones) {
		String path;
		for (final Object item : milestones.items) {
			if ((path = ((JsonObject) item).getString("badge_image")) != null)
				new File(campaignImagesDir + "/" + new File(path).getName())
					.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * Needs both query parameters and a signed-in user before it sends the activation PATCH.
	 */
	public void joinGroupFromUri(final Uri inviteUri, final ResultCallback callback) {
		final String groupId = inviteUri.getQueryParameter("user_group_id");
		final String membershipId = inviteUri.getQueryParameter("user_group_membership_id");

		if (userExternalId == null) {
			// The signed-out case reports an empty-string result, while missing parameters report
			// null.
			callback.onResult("", DateUtils.makeError("Cannot Join Group", "You must be signed in before you can join a group."));
		} else if (groupId != null && membershipId != null) {
			activateGroupMembership(groupId, membershipId, callback);
		} else {
			// Reuses mapping index 1, the "Cannot Join Group" entry.
			callback.onResult(null,
				DateUtils.makeError(errorMappings.get(1).title, errorMappings.get(1).message));
		}
	}

	/**
	 * When forced is false, a stored user token is reused only if its saved ISO date parses and is
	 * less than 24 × 60 × 60 × 1000 = 86,400,000 ms old. In that case the callback gets (null,
	 * null) at once. Otherwise a Firebase App Check token is requested and the completion listener
	 * receives externalId and callback.
	 */
	public void refreshAuthToken(final String externalId, final boolean forced, final ResultCallback callback) {
		String tokenString;
		Date tokenDate;

		// A user token younger than one day is reused
		if (!forced
				&& (tokenString = AppPrefs.getString("RT-UserAuthToken")) != null
				&& (tokenString = AppPrefs.getString("RT-UserAuthTokenDate")) != null
				&& (tokenDate = IsoDates.fromString(tokenString)) != null
				&& tokenDate.after(new Date(System.currentTimeMillis() - 1000L * 60L * 60L * 24L))) {
			callback.onResult(null, null);
			return;
		}

		final FirebaseAppCheck idProvider = FirebaseApp.getInstance().get(FirebaseAppCheck.class);
		idProvider.tokenTask.continueWithTask(idProvider.executor, new TokenContinuation(idProvider, 0))
			.addOnCompleteListener(new com.google.firebase.messaging.o_2(this, externalId, callback, 11));
	}

	/**
	 * At most one token request is in flight. While activeCall is set, the call returns without
	 * sending and without invoking callback.
	 */
	public void requestUserToken(final String externalId, final String validationToken, final ResultCallback callback) {
		if (this.activeCall == null) {
			// The app id, auth id and user id are all carried in the query string of a POST with
			// an empty JSON body.
			final String urlFix =
				baseUrl + "auth?app_id=" + AppManager.session.getResortIdentifier()
					+ "&auth_id=" + AppManager.statusText + "&user_external_id=" + externalId;
			Request.Builder urlRequest = new Request.Builder();
			urlRequest.url(urlFix);
			Headers urlHeader = null;

			if (validationToken != null) {
				Headers.Builder headerList = new Headers.Builder();
				headerList.add("RT-Signature", validationToken);
				urlHeader = headerList.build();
			}

			urlRequest.method("POST", RequestBody.create("", MediaType.get("application/json;charset=UTF-8")));

			// Without a validation token, the request is still sent, with only an error log.
			if (urlHeader != null) {
				urlRequest.headers(urlHeader);
			} else {
				Log.e("RTLeaderManager", "Missing required request header for User token.");
			}

			activeCall = AppManager.urlCache.fetch(urlRequest.build(), new ResponseHandler(this, callback, 2));
		}
	}

	/**
	 * Order matters: setCurrentUser(null) broadcasts the sign-out before sharing stops and the
	 * unfiltered leaderboard is refetched. The stored user token is removed last.
	 */
	public void reset() {
		milestones.clear();
		campaigns.clear();

		setCurrentUser(null);

		if (LocationTracker.getInstance().activeSlot > 0) {
			LocationTracker.getInstance().startSharing(0);
		}

		// Refetches only when a group filter was active, now with selectedGroupId at 0.
		if (selectedGroupId > 0) {
			selectedGroupId = 0;
			fetchLeaderboard();
		}

		groups.clear();
		AppPrefs.removePref("RT-UserAuthToken");
		AppPrefs.removePref("RT-UserAuthTokenDate");
	}

	/**
	 * Replays the command saved by buildError and returns true, or returns false if none is saved.
	 * pendingCommand itself is not cleared here.
	 */
	public boolean retryPendingCommand() {
		JsonObject pendingInfo = pendingCommand;

		if (pendingInfo != null) {
			final String endPoint = pendingInfo.getString("endPoint");
			// The body was stored as a JSON string and is parsed back into an object before it is
			// resent.
			final JsonObject storedParams = (JsonObject) DateUtils.parseJson(pendingInfo.getString("body"));
			final String sendMethod = pendingInfo.getString("method");
			final boolean sendMode = pendingInfo.getBoolean("sendMode");

			if (sendMode) {
				sendRequest(storedParams, endPoint, sendMethod);
			} else {
				fetchEndpoint(endPoint);
			}

			return true;
		}

		return false;
	}

	/**
	 * Group locations are fetched only when both a sharing group and a controller are present. A
	 * null controller just detaches.
	 */
	public void setMapController(final MapScrollViewController controller) {
		this.mapController = controller;

		if (this.sharingGroup != null && controller != null) {
			fetchEndpoint("resorts/" + AppManager.session.getResortIdentifier()
					+ "/user_groups/" + this.sharingGroup.getString("group_id") + "/locations");
		}
	}

	/**
	 * Linear search through groups on the integer group_id. Returns null when no group matches.
	 */
	public JsonObject findGroupById(final int targetId) {
		for (final Object item : groups.items) {
			final JsonObject group = (JsonObject) item;
			if (group.getInt("group_id") == targetId) return group;
		}

		return null;
	}

	/**
	 * Activates the membership by PATCHing status ACTIVE. The callback is handed to sendRequest
	 * through pendingCallback.
	 */
	public void activateGroupMembership(final String groupId, final String membershipId, final ResultCallback callback) {
		this.pendingCallback = callback;
		JsonObject groupInfo = new JsonObject();
		groupInfo.put("ACTIVE", "status");
		JsonObject groupData = new JsonObject();
		groupData.putObject(groupInfo, "user_group_membership");

		sendRequest(groupData, "resorts/" + AppManager.session.getResortIdentifier()
			+ "/user_groups/" + groupId + "/user_group_memberships/" + membershipId, "PATCH");
	}

	/**
	 * Local cleanup happens only when membershipId is the group's own membership id, meaning the
	 * user is leaving: sharing stops and the leaderboard group filter is dropped. The DELETE is
	 * sent in every case.
	 */
	public void leaveGroup(final JsonObject group, final String membershipId) {
		if (group.getString("id").equals(membershipId)) {
			final int groupId = group.getInt("group_id");

			if (groupId == LocationTracker.getInstance().activeSlot) {
				LocationTracker.getInstance().startSharing(0);
			}

			if (groupId == selectedGroupId) {
				selectedGroupId = 0;
				fetchLeaderboard();
			}
		}

		sendRequest(null, "resorts/" + AppManager.session.getResortIdentifier()
			+ "/user_groups/" + group.getString("group_id")
			+ "/user_group_memberships/" + membershipId, "DELETE");
	}

	/**
	 * Paths containing "user_group" or "/summary" use the user token (authType 2), and all others
	 * use the app token (1). For example, "users/x/user_group_memberships" gets 2 and
	 * "leaderboard?..." gets 1.
	 */
	public void fetchEndpoint(final String endPoint) {
		final String urlFix = baseUrl + endPoint;
		final Request.Builder apiRequest = new Request.Builder();
		final int authType = (endPoint.contains("user_group") || endPoint.contains("/summary")) ? 2 : 1;

		apiRequest.url(urlFix);
		apiRequest.addHeader("Authorization", "Bearer " +
			((authType == 2) ? (AppPrefs.getString("RT-UserAuthToken")) : (AppPrefs.getString("RT-AppAuthToken"))));

		// Takes the one-shot list callback and clears the field, so a later fetch cannot reuse it.
		final ResultCallback callback = this.pendingListCallback;
		this.pendingListCallback = null;

		// The dispatch keeps the path and auth type, the values buildError needs to save the call
		// for replay.
		final RequestCallback dispatch = new RequestCallback();
		dispatch.owner = this;
		dispatch.callback = callback;
		dispatch.path = endPoint;
		dispatch.kind = authType;

		AppManager.urlCache.enqueue
				(apiRequest.build(), dispatch);
	}

	/**
	 * Does nothing for a null group. Otherwise the callback is staged for the GET of that group.
	 */
	public void fetchGroup(final JsonObject groupInfo, final ResultCallback3 callback) {
		if (groupInfo != null) {
			this.pendingListCallback = callback;
			fetchEndpoint("resorts/" + AppManager.session.getResortIdentifier()
				+ "/user_groups/" + groupInfo.getString("group_id"));
		}
	}

	/**
	 * A signed-out user gets a "Profile Error" at once; with a null callback nothing happens.
	 */
	public void fetchMemberships(final ResultCallback3 callback) {
		if (userExternalId != null) {
			this.pendingListCallback = callback;
			fetchEndpoint("users/" + userExternalId + "/user_group_memberships");
		} else if (callback != null) {
			callback.onResult("", DateUtils.makeError("Profile Error", "You must be signed in to manage groups."));
		}
	}

	/**
	 * Builds a resort_day body: the ISO log date, the resort id, device details, and one track
	 * object per run.
	 */
	public void submitDailyLog(final JsonObject dailyLog, final boolean overwrite, final ResultCallback3 callback) {
		this.pendingCallback = callback;
		final JsonObject resortDay = new JsonObject();
		JsonArray logEntries;

		resortDay.put(IsoDates.formatIso(((DateConverter) dailyLog.get("logDate")).date), "log_date");
		resortDay.put(AppManager.session.getResortIdentifier(), "resort_identifier");

		JsonObject logData = new JsonObject();

		logData.put(AppManager.versionName, "app_version");
		logData.put(Build.MODEL, "model");
		logData.put(Build.VERSION.RELEASE, "system_version");
		resortDay.putObject(logData, "device");

		logEntries = (JsonArray) dailyLog.get("logRuns");
		JsonArray logList = new JsonArray(logEntries.items.size());
		for (final Object item : logEntries.items) {
			final JsonObject entry = (JsonObject) item;
			logData = new JsonObject();
			// trackStartTime is held as a double and converted to a Date before ISO formatting.
			logData.put(IsoDates.formatIso(DateConverter.toDate(((DoubleValue) entry.get("trackStartTime")).value)), "start_time");
			logData.putObject(entry.get("trackDuration"), "duration");
			logData.putObject(entry.get("trackDrop"), "distance_vertical");
			logData.putObject(entry.get("trackDistance"), "distance_surface");
			logData.putObject(entry.get("trackMaxSpeed"), "speed_max");

			final JsonObject liftInfo = (JsonObject) entry.get("tracklift");
			// Runs without lift data omit lift_identifier.
			if (liftInfo != null)
				logData.putObject(liftInfo.get("masterID"), "lift_identifier");

			logList.add(logData);
		}

		resortDay.putObject(logList, "tracks");

		final JsonObject plusData = new JsonObject();
		plusData.putObject(resortDay, "resort_day");
		// force_replace_data is added only when overwrite is true, and is absent otherwise.
		if (overwrite) plusData.putObject(new DoubleValue(true), "force_replace_data");

		// The log is saved to preferences before sending, so flushPendingLog can post it later if
		// it cannot go now.
		AppPrefs.setString("RT-LeaderboardPendingLog", plusData.toJsonString());
		flushPendingLog();
		// If flushPendingLog sent nothing (no network, not signed in, or a log already in flight),
		// the callback is still staged and is cleared here so that an unrelated request does not
		// take it.
		if (this.pendingCallback == callback) this.pendingCallback = null;
	}

	/**
	 * Sends two GETs, one for milestones and one for campaigns starting at the season's first
	 * date. Both need a signed-in user id.
	 */
	public void fetchLeaderboardMilestones(final boolean forced_b) {
		String q;

		// Refreshed at most once an hour unless forced
		if (forced_b || lastFetchTime == null || (System.currentTimeMillis() - lastFetchTime.getTime()) > (1000L * 60L * 60L)) {
			if (userExternalId != null) {
				q = "?user_external_id=" + userExternalId;

				fetchEndpoint("resorts/" + AppManager.session.getResortIdentifier() + "/leaderboard_milestones" + q);
			}

			if (userExternalId != null) {
				q = "?start_date=" + IsoDates.formatIso((Date) AppManager.session.seasonRange.first)
					+ "&user_external_id=" + userExternalId;

				fetchEndpoint("resorts/" + AppManager.session.getResortIdentifier() + "/leaderboard_campaigns" + q);
			}
		}
	}

	/**
	 * Builds a query such as
	 * "leaderboard?resort_identifier=R&user_external_id=U&exclude_profile_image=true&limit=50&user_group_id=7".
	 * The first parameter gets '?' and the rest '&'.
	 */
	public void fetchLeaderboard() {
		final StringBuilder urlQuery = new StringBuilder("leaderboard");

		int i = 0;
		for (final String key : leaderboardParams.keys()) {
			urlQuery.append(String.format((i++ > 0) ? "&%s=%s" : "?%s=%s", key, leaderboardParams.getString(key)));
		}

		if (userExternalId != null) {
			urlQuery.append("&user_external_id=" + userExternalId);
		}
		urlQuery.append("&exclude_profile_image=true&limit=50");

		if (selectedGroupId != 0) {
			urlQuery.append(String.format("&user_group_id=%d", selectedGroupId));
		}

		// leaderboardFilters must hold at least two entries. The first two are sent as a
		// JSON-style array.
		if (leaderboardFilters != null) {
			urlQuery.append(String.format("&additional_properties=[\"%s\",\"%s\"]",
				leaderboardFilters.get(0), leaderboardFilters.get(1)));
		}

		fetchEndpoint(urlQuery.toString());
	}

	/**
	 * The exact path "users" and any path containing "allow_overwrite" take the app token, with a
	 * validation header from the body's user.external_id. All other paths take the user token.
	 */
	public void sendRequest(final JsonObject requestData, final String endPoint, final String sendMethod) {
		final String urlPath = baseUrl + endPoint;
		final MediaType requestType =
				MediaType.get("application/json;charset=UTF-8");
		final String contentString = DateUtils.toJsonString(requestData);
		final Request.Builder apiRequest = new Request.Builder();
		String authToken;

		apiRequest.url(urlPath);
		apiRequest.method(sendMethod, RequestBody.create((contentString != null) ? contentString : "", requestType));

		int authType = 2;

		if (!endPoint.equals("users") && !endPoint.contains("allow_overwrite")) {
			// Needs at least one track. Uses character 15 of the first track's start_time and
			// character 18 of the last track's, multiplied for the seed, then placed at positions
			// 4 and 7.
			if (endPoint.endsWith("resort_days")) {
				// Validation built from the first and last track start times
				final JsonArray serverItems = requestData.getObject("resort_day").getArray("tracks");
				final char rightChar = serverItems.getObject(0).getString("start_time").charAt(15);
				final char leftChar = serverItems.getObject(serverItems.items.size() - 1).getString("start_time").charAt(18);
				StringBuilder srvSignature = DateUtils.buildValidation((leftChar * rightChar), true);

				srvSignature.setCharAt(4, leftChar);
				srvSignature.setCharAt(7, rightChar);

				apiRequest.addHeader("RT-Validation", srvSignature.toString());
			} else if (endPoint.startsWith("users") && (sendMethod.equals("PATCH") || sendMethod.equals("DELETE"))) {
				final String userKey = endPoint.substring(endPoint.lastIndexOf('/') + 1);
				apiRequest.addHeader("RT-Validation", swapValidationChars(userKey));
			}

			authType = 2;
			authToken = AppPrefs.getString("RT-UserAuthToken");
		} else {
			final String userKey = requestData.getObject("user").getString("external_id");
			apiRequest.addHeader("RT-Validation", swapValidationChars(userKey));

			authType = 1;
			authToken = AppPrefs.getString("RT-AppAuthToken");
		}

		apiRequest.addHeader("Authorization", "Bearer " + authToken);

		// Takes the one-shot callback and clears it, so each staged callback goes to exactly one
		// request.
		final ResultCallback callback = pendingCallback;
		pendingCallback = null;

		// The request's method, body and auth type travel with the handler, the values buildError
		// needs to replay a write.
		AppManager.urlCache.enqueue
				(apiRequest.build(), new AppContext(
						this, endPoint, callback, sendMethod, contentString, authType));
	}

	/**
	 * Posts the saved daily log only when the network is up, a user token exists, and no earlier
	 * post is still marked pending. logPending stops duplicate uploads.
	 */
	public void flushPendingLog() {
		JsonObject saveData;

		if (AppManager.isNetworkAvailable() && isSignedIn()) {
			if ((saveData = (JsonObject) AppPrefs.getXmlDocument("RT-LeaderboardPendingLog")) != null && !logPending) {
				logPending = true;
				sendRequest(saveData, "users/" + userExternalId + "/resort_days", "POST");
			}
		}
	}

	/**
	 * Every membership other than newGroup has sharing switched off if it was on, and newGroup's
	 * membership is switched on if it was off. With null, sharing is switched off for all of them.
	 */
	public void updateSharingGroup(final JsonObject newGroup) {
		for (final Object item : groups.items) {
			final JsonObject thisGroup = (JsonObject) item;
			if ((thisGroup == null && newGroup != null)
					|| (thisGroup != null && newGroup == null)
					|| (!(thisGroup == null && newGroup == null)
						&& !(thisGroup.getString("group_id").equals(newGroup.getString("group_id"))))) {
				if (thisGroup.getBoolean("is_sharing_location")) {
					setLocationSharing(thisGroup.getString("group_id"), thisGroup.getString("id"), false);
				}
			} else if (!thisGroup.getBoolean("is_sharing_location")) {
				setLocationSharing(newGroup.getString("group_id"), newGroup.getString("id"), true);
				// Remembers the membership that was switched on.
				this.sharingMembership = newGroup;
			}
		}

		sharingGroup = newGroup;
	}

	/**
	 * Status is sent as ACTIVE together with the flag, so changing sharing also keeps the
	 * membership active.
	 */
	public void setLocationSharing(final String groupId, final String membershipId, final boolean isSharing) {
		JsonObject injectInfo = new JsonObject();

		injectInfo.put("ACTIVE", "status");
		injectInfo.put(isSharing, "is_sharing_location");

		JsonObject targetPacket = new JsonObject();
		targetPacket.putObject(injectInfo, "user_group_membership");

		sendRequest(targetPacket, "resorts/" + AppManager.session.getResortIdentifier()
			+ "/user_groups/" + groupId + "/user_group_memberships/" + membershipId, "PATCH");
	}

	/**
	 * Persists the user, copies is_private into the hide-name preference as state 1 or 0, and
	 * broadcasts leadUserUpdatedAction in both the set and clear cases.
	 */
	public void setCurrentUser(final JsonObject userData) {
		currentUser = userData;

		if (userData != null) {
			userExternalId = userData.getString("external_id");

			AppPrefs.setString("RT-CurrentUserInfo", userData.toJsonString());

			JsonObject displayName = (JsonObject) AppPrefs.getXmlDocument("RT-LeaderboardHideUserName");
			displayName.putObject(new DoubleValue(currentUser.getBoolean("is_private") ? 1 : 0), "state");
			AppPrefs.setString("RT-LeaderboardHideUserName", displayName.toJsonString());
		} else {
			userExternalId = null;
			AppPrefs.removePref("RT-CurrentUserInfo");
		}

		AppManager.sendEvent(leadUserUpdatedAction);
	}

	/**
	 * Uses an unforced refresh, so a user token under a day old is reused. A null id reports
	 * "Profile Error" if a callback is given.
	 */
	public void loginWithExternalId(final String externalId, final ResultCallback callback) {
		if (externalId != null) {
			refreshAuthToken(externalId, false, new ForwardingCallback(callback, 1));
		} else {
			if (callback != null) {
				callback.onResult(null, DateUtils.makeError("Profile Error", "Missing user identifier."));
			}
		}
	}

	/**
	 * With doUpdate true, PATCHes "users/{id}". With false, POSTs "users", which sendRequest signs
	 * from user.external_id, so profile_id must be present in userInfo.
	 */
	public void syncProfile(final JsonObject userInfo, boolean doUpdate) {
		final JsonObject displayName = (JsonObject) AppPrefs.getXmlDocument("RT-LeaderboardHideUserName");
		final JsonObject userData = new JsonObject();

		if (userInfo != null) {
			final ConfigBytes imgStream = (ConfigBytes) userInfo.get("profile_image");
			String imageBuffer = "";

			// A missing image sends an empty string, and bytes that fail to decode send the Base64
			// of zero bytes.
			if (imgStream != null) {
				// Profile image is sent as a 32x32 PNG thumbnail
				final byte[] sourceStream = imgStream.bytes;
				final Bitmap srcImage = (sourceStream != null)
					? BitmapFactory.decodeByteArray(sourceStream, 0, sourceStream.length) : null;

				if (srcImage != null) {
					// Scaled to 32×32 with filtering, stored as PNG at quality 100, and
					// Base64-encoded without line breaks.
					final Bitmap destImage = Bitmap.createScaledBitmap(srcImage, 32, 32, true);
					final ByteArrayOutputStream destStream = new ByteArrayOutputStream();

					destImage.compress(Bitmap.CompressFormat.PNG, 100, destStream);
					imageBuffer = Base64.encodeToString(destStream.toByteArray(), Base64.NO_WRAP);
				} else {
					imageBuffer = Base64.encodeToString(new byte[0], Base64.NO_WRAP);
				}
			}

			if (userExternalId != null) {
				// The user's cached leaderboard image is deleted so the changed image is loaded
				// fresh.
				new File(this.leaderImagesDir, userExternalId).delete();
			}

			userData.put(imageBuffer, "profile_image");
			userData.put(userInfo.getString("email_address"), "email_address");
			userData.put(userInfo.getString("display_name"), "display_name");
		}

		// Privacy follows the local hide-name preference: any state above 0 sends true.
		userData.putObject(new DoubleValue( displayName.getInt("state") > 0), "is_private");
		userData.putObject(new DoubleValue(false), "hide_public_email_address");
		// Sends the stored push device id.
		userData.put(AppPrefs.getString("RT-PushDeviceID"), "pushwoosh_user_id");

		final JsonObject targetData = new JsonObject();
		targetData.putObject(userData, "user");

		if (doUpdate) {
			sendRequest(targetData, "users/" + userExternalId, "PATCH");
		} else {
			// The external_id and resort are put into userData after it was wrapped, which works
			// because targetData holds the same object.
			userData.put(userInfo.getString("profile_id"), "external_id");
			userData.put(AppManager.session.getResortIdentifier(), "resort_identifier");
			sendRequest(targetData, "users", "POST");
		}
	}

	/**
	 * Stages the callback for the PATCH that syncProfile sends.
	 */
	public void updateProfile(final JsonObject userInfo, final ResultCallback callback) {
		this.pendingCallback = callback;
		syncProfile(userInfo, true);
	}

	/**
	 * Signed in means both a user id and a stored user token; either alone is not enough.
	 */
	public boolean isSignedIn() {
		return userExternalId != null && AppPrefs.getString("RT-UserAuthToken") != null;
	}
}
