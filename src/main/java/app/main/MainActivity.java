/*
 * Holds the navigation state every tab screen shares and keeps it in step with the fragment back
 * stack. showFragment pushes a page, the back-stack listener calls refreshNavigation, and that
 * call decides whether the bottom navigation shows and restarts the bar timer. Dialogs go through
 * showDialogSafely, which respects stateSaved (set in onSaveInstanceState, cleared in onStart and
 * onResume) and can hold one dialog in pendingDialog until the next onResume. Location work runs
 * in two steps: a caller sets locationShareMode before asking for a position, and
 * onLocationChanged reads that mode and clears it. Permission answers come back through
 * onRequestPermissionsResult and carry on with what LocationTracker asked for.
 */
package app.main;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertController.AlertParams;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.BULLER.R;
import com.welriria.apis.AcknowledgementsViewController;
import com.welriria.apis.BikeViewController;
import com.welriria.apis.CamViewController;
import com.welriria.apis.ConditionsViewController;
import com.welriria.apis.ContactViewController;
import com.welriria.apis.EventViewController;
import com.welriria.apis.HikeViewController;
import com.welriria.apis.HomeViewController;
import com.welriria.apis.LeaderViewController;
import com.welriria.apis.LiftsViewController;
import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.ParkingViewController;
import com.welriria.apis.PushViewController;
import com.welriria.apis.RunViewController;
import com.welriria.apis.SettingsFragment;
import com.welriria.apis.TicketListController;
import com.welriria.apis.TrackViewController;
import com.welriria.apis.TrailViewController;
import com.welriria.apis.VillageScrollViewController;
import com.welriria.apis.WebListViewController;
import com.welriria.apis.WebViewController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.ContactsManager;
import app.core.LocationTracker;
import app.core.StravaUploader;
import json.JsonArray;
import json.JsonObject;
import listeners.LocationSink;
import update.AppUpdateManager;
import ui.TouchListener;

import com.google.firebase.messaging.UpdateResultListener;

/**
 * The app's one activity base: it owns the page list of the master views, pushes page fragments
 * over the tab content, keeps the bars (toolbar and bottom navigation) and the app-wide dialogs,
 * and asks for the runtime permissions. TabViewController builds the tabs on top of it.
 */
public class MainActivity extends AppCompatActivity implements LocationSink {

    /** The location permissions asked for together; fine location is the one tracking needs. */
    public static String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /** How long the bars stay up after showBarsTemporarily before a bars fragment hides them. */
    public static final long BARS_TIMEOUT = 3000L;
    /**
     * The request code that onRequestPermissionsResult checks, so answers to permission requests
     * made with any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST = 0x4d41;

    /**
     * What the next location fix is for: 1 emergency call (show where the caller is), 2 share,
     * 3 track and share, 4 track (the base-area prompt), 5 check whether the user is at the resort.
     */
    public int locationShareMode;
    /** The tracking alert now showing; its buttons clear it. */
    public Dialog trackingAlertDialog;
    /** The master views' "viewItems": every page the app can open. */
    public JsonArray pageList;
    /**
     * Set in onCreate; showBarsTemporarily checks it for null, since it can be reached before
     * that.
     */
    public FragmentManager fragmentManager;
    /** The support action bar made from the toolbar. */
    public ActionBar trackingController;
    /**
     * A main-looper handler made in onCreate; hideBarsTask and the resume prompts are posted on
     * it, and onPause removes only the bar timer.
     */
    public Handler handler;
    /** Hides the bars of a bars fragment again; posted by showBarsTemporarily. */
    public Runnable delayedTask;
    /** True while a page is pushed over the tabs: the bottom navigation stays hidden then. */
    public boolean barsHidden;
    /** The pushed page on top, or null on the tabs. */
    public Fragment pendingFragment;
    /** The tab page now showing (not the home tab). */
    public Fragment contentFragment;
    public BottomNavigationView bottomNavigation;
    public Toolbar toolbar;
    /** The toolbar as a view: screens read its visibility to restore it. */
    public View toolbarView;
    public TitleBar titleBar = new TitleBar();
    /** The colour the menu icons are tinted with. */
    public int tintColor;
    public Document currentDocument = new Document();
    /** Whether the onboarding pages are up; OnboardingFragment clears it when it closes. */
    public boolean updateShown;
    /** The app dialog now showing, shown through showDialogSafely. */
    public Dialog activeDialog;
    /** A dialog waits to be shown once the activity is resumed again. */
    public boolean dialogPending;

    /** Set from onSaveInstanceState until the activity starts again: no fragment may be shown. */
    private boolean stateSaved;
    /**
     * True only while hideBarsTask runs delayedTask. showBarsTemporarily returns early while it is
     * set, so a back-stack change caused by the hiding cannot show the bars again at once.
     */
    private boolean hidingBars;
    /**
     * Holds one dialog only: a second held dialog replaces the first, and the first is then never
     * shown.
     */
    private Dialog pendingDialog;
    private String pendingDialogTag;
    private boolean pendingCancelable;
    /** Permissions whose reason was already given this session, so it is given only once. */
    private final Set<String> explainedPermissions = new HashSet<>();

    /** Runs delayedTask; while it runs, refreshing the navigation must not post it again. */
    private final Runnable hideBarsTask = new Runnable() {
        // With no delayedTask set, the timer fires and does nothing.
        @Override
        public void run() {
            if (delayedTask == null) {
                return;
            }
            hidingBars = true;
            try {
                delayedTask.run();
            } finally {
                // Cleared in finally, so an exception in delayedTask does not leave
                // showBarsTemporarily blocked for good.
                hidingBars = false;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A handler that already exists is kept, and so are the callbacks already posted on it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        fragmentManager = getSupportFragmentManager();
        // locationShareMode is taken from the appcompat entry of the saved-state registry bundle
        // when that entry is present; otherwise it stays 0.
        Bundle components = savedInstanceState != null ? savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
        if (components != null && components.getBundle("androidx:appcompat") != null) {
            locationShareMode = components.getBundle("androidx:appcompat").getInt("locationShareMode");
        }
        // The support manager listens first and updates its back stack, then the navigation
        // follows it.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                refreshNavigation();
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Looked up again each time the content view changes, so toolbarView matches the layout
        // that was just set.
        toolbarView = findViewById(R.id.toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A started activity may commit fragments again, so dialogs are shown directly instead of
        // being held or dropped.
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super runs, so anything called during the save already sees the state as
        // saved.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
        // The held dialog is taken out and the flags cleared before it is shown, and
        // keepUntilResumed is false then, so a dialog that still cannot be shown is dropped
        // instead of being held again.
        if (dialogPending && pendingDialog != null) {
            Dialog dialog = pendingDialog;
            pendingDialog = null;
            dialogPending = false;
            showDialogSafely(dialog, pendingDialogTag, pendingCancelable, false);
        }
        // A dialog that closed while the activity was away is forgotten here, because the fragment
        // path has no dismiss listener to clear activeDialog.
        if (activeDialog != null && !activeDialog.isShowing()) {
            activeDialog = null;
        }
        // The home-screen prompts (permissions, update, season, rating) run once the screen is up.
        handler.post(new androidx.lifecycle.z_2(this, 19));
    }

    @Override
    protected void onPause() {
        // The hide timer is dropped on pause, so bars are not hidden while the activity is away;
        // the next showBarsTemporarily starts it again.
        handler.removeCallbacks(hideBarsTask);
        super.onPause();
    }

    /**
     * The launcher activity is single-task, so a link of the app's scheme comes back here. Strava's
     * sign-in redirect (<scheme>://callback.example?code=..., StravaUploader.openStravaAuthorization)
     * brings the code that is exchanged for the tokens, as a refresh is (UploadCallback, then
     * DispatchRunnable kind 25 keeps them and tells the Strava screen). A refused sign-in brings
     * no code and changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this link from now on. The shortcut check runs first,
        // and a link can match only one of the two checks because their hosts differ.
        setIntent(intent);
        openShortcut(intent);
        Uri link = intent.getData();
        // A link with another host, or with no code parameter, leaves code null, and nothing is
        // sent.
        String code = link != null && "callback.example".equals(link.getHost()) ? link.getQueryParameter("code") : null;
        if (code != null) {
            StravaUploader strava = StravaUploader.getInstance();
            // Uri.encode keeps characters such as & in the code from splitting the query string of
            // the token request.
            strava.sendRequest("", "https://www.strava.com/oauth/token?client_id=" + strava.clientId + "&client_secret="
                    + strava.clientSecret + "&code=" + Uri.encode(code) + "&grant_type=authorization_code");
        }
    }

    /** A shortcut that started the app is carried out once the tab screen is built. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A restored activity skips this, so a rotation does not carry out the same shortcut a
        // second time.
        if (savedInstanceState == null) {
            openShortcut(getIntent());
        }
    }

    /**
     * Carries out a shortcut, a <scheme>://shortcut/<name> link (AppManager.addShortcuts publishes
     * them): "update" asks the store for a newer version and says so when there is none;
     * "start_tracking" and "stop_tracking" open My Tracks and start tracking (resume it when it
     * was suspended) or stop it, as the buttons of the tracking alert do. Other links are left.
     */
    public void openShortcut(Intent intent) {
        Uri link = intent != null ? intent.getData() : null;
        // Both the host and the scheme from the app_urlScheme string resource must match; a link
        // with the shortcut host under any other scheme is ignored.
        if (link == null || !"shortcut".equals(link.getHost()) || !AppManager.getStringByName("app_urlScheme").equals(link.getScheme())) {
            return;
        }
        String name = link.getLastPathSegment();
        if ("update".equals(name)) {
            checkForAppUpdate(true);
            return;
        }
        String action;
        if ("start_tracking".equals(name)) {
            // A nonzero pendingFlags picks the resume action instead of a fresh start.
            action = LocationTracker.getInstance().pendingFlags != 0 ? "com.welriria.action.resumeLogging" : "com.welriria.action.startLogging";
        } else if ("stop_tracking".equals(name)) {
            action = "com.welriria.action.stopLogging";
        } else {
            return;
        }
        // The My Tracks page is found by its controllerName, so pageList must be loaded before a
        // shortcut arrives; if the page is missing, no page is pushed.
        for (Object item : pageList.items) {
            if ("TrackViewController".equals(((JsonObject) item).getString("controllerName"))) {
                showFragment(createPageFragment((JsonObject) item));
                break;
            }
        }
        // The action is broadcast whether or not the page was found.
        AppManager.sendEvent(action);
    }

    /**
     * Follows the back stack: a pushed page hides the bottom navigation. TabViewController also
     * sets its toolbar and orientation here.
     */
    public void refreshNavigation() {
        // Any back-stack entry counts as a pushed page, including a full-screen dialog fragment
        // added by commitFragmentWithBackStack.
        barsHidden = fragmentManager.mBackStack.size() > 0;
        // pendingFragment is whatever sits in the content container, so an entry that only adds a
        // dialog leaves it at the page underneath.
        pendingFragment = barsHidden ? fragmentManager.findFragmentById(R.id.fragmentContainer) : null;
        // Every back-stack change shows the bars again and, on a bars fragment, restarts the hide
        // timer.
        showBarsTemporarily();
    }

    // ---- pages and fragments ----

    /** The fragment in the content container, the page the user sees. */
    public Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Makes the fragment of a master-views page from its "controllerName", the simple name of the
     * page's fragment class. Its arguments get the page's resolved title as "pageTitle". An
     * unknown name gives null: the page is not shown.
     */
    public Fragment createPageFragment(JsonObject page) {
        String name = page.getString("controllerName");
        Fragment fragment;
        if (name == null) {
            return null;
        }
        switch (name) {
            case "HomeViewController":
                fragment = HomeViewController.newInstance(page);
                break;
            case "ConditionsViewController":
                fragment = ConditionsViewController.newInstance(page);
                break;
            case "LiftsViewController":
                fragment = LiftsViewController.newInstance(page);
                break;
            case "TrailViewController":
                fragment = TrailViewController.newInstance(page);
                break;
            case "MapScrollViewController":
            // Both controller names open the scrollable map.
            case "MapViewController":
                fragment = MapScrollViewController.newInstance(page);
                break;
            case "VillageScrollViewController":
                fragment = VillageScrollViewController.newInstance(page);
                break;
            case "CamViewController":
                fragment = CamViewController.newInstance(page);
                break;
            case "ParkingViewController":
                fragment = ParkingViewController.newInstance(page);
                break;
            case "EventViewController":
                fragment = EventViewController.newInstance(page);
                break;
            case "ContactViewController":
                fragment = ContactViewController.newInstance(page);
                break;
            case "TrackViewController":
                fragment = TrackViewController.newInstance(page);
                break;
            case "LeaderViewController":
                fragment = LeaderViewController.newInstance(page);
                break;
            case "PushViewController":
                fragment = PushViewController.newInstance(page);
                break;
            case "TicketListController":
                // TicketListController and AcknowledgementsViewController are built without the
                // page dictionary; only their pageTitle comes from it below.
                fragment = new TicketListController();
                break;
            case "WebViewController":
                fragment = WebViewController.newInstance(page);
                break;
            case "WebListViewController":
                fragment = WebListViewController.newInstance(page);
                break;
            case "RunViewController":
                fragment = RunViewController.newInstance(page);
                break;
            case "BikeViewController":
                fragment = BikeViewController.newInstance(page);
                break;
            case "HikeViewController":
                fragment = HikeViewController.newInstance(page);
                break;
            case "AcknowledgementsViewController":
                fragment = new AcknowledgementsViewController();
                break;
            default:
                return null;
        }
        // Arguments that newInstance already set are kept, and only pageTitle is added to them.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        String baseTitle = page.getString("baseTitle");
        // baseTitle names a string resource, which is resolved here; a page without a baseTitle
        // gets an empty title.
        args.putString("pageTitle", baseTitle != null ? AppManager.getStringByName(baseTitle) : "");
        return fragment;
    }

    /** The index in pageList of the page that a link names by its "baseExplainText", or -1. */
    public int findPageIndex(JsonObject link) {
        String explain = link.getString("baseExplainText");
        if (explain == null || pageList == null) {
            return -1;
        }
        // The first page with an equal baseExplainText wins, so when texts repeat in pageList, the
        // earliest page is always chosen.
        for (int i = 0; i < pageList.items.size(); i++) {
            if (explain.equals(((JsonObject) pageList.get(i)).getString("baseExplainText"))) {
                return i;
            }
        }
        return -1;
    }

    /** The page that a home cell or link names by its "baseExplainText", or null. */
    public JsonObject findExplainPage(JsonObject link) {
        int index = findPageIndex(link);
        return index >= 0 ? (JsonObject) pageList.get(index) : null;
    }

    /** Pushes a page over the current one; the back-stack entry is named after its class. */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, null);
    }

    /**
     * Pushes a page with a fragment tag, so it can be found again by that tag. Every page carries
     * arguments, because the toolbar reads its "pageTitle" from them.
     */
    public void showFragment(Fragment fragment, String tag) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        // The orientation is requested before the commit, from the fragment's own arguments.
        applyOrientation(fragment);
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Naming the entry after the class lets the back stack be popped back to it by that name.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // Op command 2 is the replace operation: the page takes the container's place, and Back
        // brings the previous page back. commitInternal(false) is a plain commit, which throws if
        // the state is already saved.
        transaction.doAddOp(R.id.fragmentContainer, fragment, tag, 2);
        transaction.commitInternal(false);
        AppManager.logScreenView("Page", fragment.getClass().getSimpleName());
    }

    /** Pushes a page under the given toolbar title. */
    public void showFragmentWithTitle(Fragment fragment, String title) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        // Overwrites any title the arguments already held.
        args.putString("pageTitle", title);
        showFragment(fragment);
    }

    /** Opens a web address inside the app. */
    public void openUrl(String url) {
        showFragment(WebViewController.newInstance(url, ""));
    }

    /**
     * Adds a full-screen fragment (onboarding, privacy, notices) above everything, on the back
     * stack under the tag, so Back closes it. It may run while the state is saved (from lifecycle
     * callbacks), so the commit allows state loss.
     */
    public void commitFragmentWithBackStack(Fragment fragment, String tag) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.addToBackStack(tag);
        // Every caller passes a dialog fragment: added without a container, it shows as a dialog
        // above the page, and Back takes it away.
        transaction.doAddOp(0, fragment, tag, 1);
        // true allows state loss: if the state is already saved, the commit goes ahead without
        // throwing, and this transaction may be missing when the activity is restored.
        transaction.commitInternal(true);
    }

    /** Shows a dialog fragment unless one with the same tag is already up. */
    public void showDialogFragment(DialogFragment fragment, String tag) {
        // The tag check means a repeated call, such as a double tap, shows only one dialog.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        fragment.show(fragmentManager, tag);
    }

    /**
     * Shows an app dialog in a fragment, so it survives a rotation; cancelable says whether Back
     * and a touch outside close it (the fragment decides that, not the dialog). A dialog with the
     * same tag already up is left. While the activity's state is saved (it is in the background)
     * no fragment may be added: the dialog is then dropped, unless keepUntilResumed asks to show
     * it on the next resume.
     */
    public void showDialogSafely(Dialog dialog, String tag, boolean cancelable, boolean keepUntilResumed) {
        if (dialog == null) {
            return;
        }
        // A finishing or destroyed activity is handled like a saved one: the dialog is dropped, or
        // held when keepUntilResumed is set.
        if (stateSaved || isFinishing() || isDestroyed()) {
            if (keepUntilResumed) {
                pendingDialog = dialog;
                pendingDialogTag = tag;
                pendingCancelable = cancelable;
                dialogPending = true;
            }
            return;
        }
        Fragment showing = fragmentManager.findFragmentByTag(tag);
        // Only a ThemedDialogFragment whose dialog is still showing stops a new one; a leftover
        // fragment under the tag with a closed dialog does not.
        if (showing instanceof ThemedDialogFragment && ((ThemedDialogFragment) showing).dialog != null && ((ThemedDialogFragment) showing).dialog.isShowing()) {
            return;
        }
        // activeDialog is set on both paths, but only a plain dialog gets DialogDismissListener to
        // clear it; on the fragment path, onResume clears it once the dialog is no longer showing.
        activeDialog = dialog;
        if (!(dialog instanceof AlertDialog)) {
            // Only an AlertDialog goes into the fragment; another dialog is shown as it is.
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(new DialogDismissListener(this, dialog));
            dialog.show();
            return;
        }
        ThemedDialogFragment fragment = new ThemedDialogFragment();
        fragment.dialog = (AlertDialog) dialog;
        fragment.setCancelable(cancelable);
        fragment.show(fragmentManager, tag);
    }

    /** Closes the dialog shown under the tag, if it is up. */
    public void dismissDialog(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
        // A dialog held under the same tag is cancelled too, so it does not appear on the next
        // resume.
        if (pendingDialog != null && tag.equals(pendingDialogTag)) {
            pendingDialog = null;
            dialogPending = false;
        }
    }

    /** Forgets the dialog once it is gone, so the home-screen prompts may run again. */
    final void dialogClosed(Dialog dialog) {
        // Compared by identity, so an older dialog closing does not clear a newer one that
        // replaced it.
        if (activeDialog == dialog) {
            activeDialog = null;
        }
    }

    /**
     * Opens links that are not web pages: phone, mail and text links, store links, other apps and
     * documents open outside the app. Returns false for a web page, which the caller shows itself.
     */
    public boolean handleSpecialLink(JsonObject link) {
        // A link with a googleURL always gets the store prompt, even when it also has a url.
        if (link.getString("googleURL") != null) {
            showDialogSafely(new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle(link.getString("shortName") != null ? link.getString("shortName") : link.getString("name"))
                    .setMessage("Open in the Play Store?")
                    .setPositiveButton("Open", new DialogClickListener(this, link, 1))
                    .setNegativeButton("Cancel", null).create(), "StoreAlert", true, false);
            return true;
        }
        String url = link.getString("url");
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A missing scheme, as in a relative address, also counts as a web page and is left to the
        // caller.
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")) {
            return false;
        }
        // Tel links open the dialler with the number filled in but do not place the call; every
        // other scheme goes to ACTION_VIEW.
        Intent intent = new Intent(scheme.equals("tel") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the scheme, a warning is shown instead of a crash, and the link
            // still counts as handled.
            AppManager.showWarning(0, "Can't Open Link", "No app on this device opens " + url);
        }
        return true;
    }

    // ---- emergency, base area, sign-in, update ----

    /**
     * Offers to call the emergency contact; sharing first finds where the caller is, so it can be
     * read out to the patrol.
     */
    public void showEmergencyDialog() {
        JsonObject contact = ContactsManager.getInstance().getEmergencyContact();
        // With no emergency contact configured, the menu item does nothing.
        if (contact == null) {
            return;
        }
        String name = contact.getString("name");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        AlertDialog.Builder titled = builder.setTitle(name != null ? name : "Emergency");
        // The builder's AlertParams are written directly for the message and icon, which create
        // reads just as if setMessage and setIcon had been called.
        AlertParams params = titled.P;
        params.mMessage = "Call " + (name != null ? name : "the emergency contact") + " at " + contact.get("number") + "?";
        params.mIconId = R.drawable.cross;
        titled.setPositiveButton("Call and Show Location", new DialogClickListener(this, contact, 0));
        titled.setNeutralButton("Call", new DialogClickListener(this, contact, 2));
        titled.setNegativeButton("Cancel", null);
        showDialogSafely(builder.create(), "EmergencyAlert", true, false);
        AppManager.logScreenView("Action", "Emergency");
    }

    /** The user arrived at the base area without tracking: offers to track and share runs. */
    public void showAtBaseAreaAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        AlertDialog.Builder titled = builder.setTitle("At Base Area");
        AlertParams params = titled.P;
        params.mMessage = "Time to start tracking your runs!";
        params.mIconId = R.mipmap.ic_launcher;
        titled.setPositiveButton("Track", new UpdateClickListener(this, 3));
        titled.setNeutralButton("Share", new UpdateClickListener(this, 4));
        // Track and Share sits in the negative slot, so there is no Cancel button; since the
        // dialog is cancelable, Back or a touch outside closes it.
        titled.setNegativeButton("Track and Share", new UpdateClickListener(this, 5));
        // keepUntilResumed is true, so an arrival noticed while the app was away is offered when
        // the user comes back.
        showDialogSafely(builder.create(), "BaseAreaAlert", true, true);
    }

    /** A sign-in that failed: its message is shown, or the generic one when it has none. */
    public void showSignInError(Object result, Exception exception) {
        // exception must not be null; result is not read.
        String message = exception.getLocalizedMessage();
        AppManager.showWarning(0, "Sign In Failed", message != null ? message : "Please try again later.");
    }

    /**
     * Asks the app store for a newer version. userAsked makes the answer show even when the app is
     * up to date. The next automatic check is due a week later.
     */
    public void checkForAppUpdate(boolean userAsked) {
        AppUpdateManager.create(this).getAppUpdateInfo().addOnSuccessListener(new UpdateResultListener(1, this, userAsked));
        // The next check date is set when the check is asked for, not when it answers, so a check
        // that fails also waits a week: 7 × ONE_DAY_MS after now.
        AppPrefs.setDate("RT-VersionCheckDate", new Date(System.currentTimeMillis() + 7 * AppManager.ONE_DAY_MS));
    }

    // ---- permissions and location ----

    /**
     * Asks for a runtime permission unless it is granted, and says whether it is granted now. When
     * the system says a reason is due, the reason is given first (once a session) and its button
     * asks again.
     */
    public boolean requestPermission(String permission) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // A notification permission that is already granted records status 0, the same value
            // permissionResult stores for a grant.
            if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                AppPrefs.setInt(0, "RT-CurrentNotificationStatus");
            }
            return true;
        }
        // add returns false once the reason has been given, so from the second time on the system
        // prompt is shown directly.
        if (shouldShowRequestPermissionRationale(permission) && explainedPermissions.add(permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            AlertDialog.Builder titled = builder.setTitle("Permission Needed");
            AlertParams params = titled.P;
            params.mMessage = permissionReason(permission);
            params.mIconId = R.mipmap.ic_launcher;
            titled.setPositiveButton("Continue", new TextDialogListener(this, permission, 0));
            titled.setNegativeButton("Not Now", null);
            showDialogSafely(builder.create(), "PermissionAlert", true, true);
            return false;
        }
        // Fine location is requested together with coarse in one system prompt; every other
        // permission is requested alone.
        String[] requested = permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ? permissions : new String[]{permission};
        requestPermissions(requested, PERMISSION_REQUEST);
        return false;
    }

    private static String permissionReason(String permission) {
        switch (permission) {
            case Manifest.permission.POST_NOTIFICATIONS:
                return "Notifications tell you about lift openings, snow and events at the resort.";
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return "Allowing location all the time lets the app notice when you arrive at the resort and keep tracking your runs.";
            default:
                // Every other permission, the location ones included, gets the location reason.
                return "Your location shows you on the trail map and records your runs.";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        // Answers to other request codes, and a cancelled prompt that returns empty arrays, are
        // ignored.
        if (requestCode != PERMISSION_REQUEST || requested.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first permission decides: for the fine and coarse pair, the answer for fine
        // location is used.
        permissionResult(requested[0], grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A notification answer ends the prompts (granted) or waits two weeks (refused). A location
     * grant carries on with what asked for it.
     */
    private void permissionResult(String permission, boolean granted) {
        if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
            // 0 and -1 are the stored states for granted and refused.
            AppPrefs.setInt(granted ? 0 : -1, "RT-CurrentNotificationStatus");
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && granted) {
            AppManager.locationGranted = true;
            LocationTracker tracker = LocationTracker.getInstance();
            int mode = tracker.requestedMode;
            // requestedMode is reset before it is used, so a later grant does not apply the same
            // mode again.
            tracker.requestedMode = 0;
            if (mode > 0) {
                tracker.setTrackingMode(mode);
            } else if (tracker.pendingCallback != null && tracker.canStartTracking(-1, false)) {
                tracker.fetchCurrentLocation(tracker.pendingCallback, false);
            }
        }
    }

    /** The fix that requestLocation asked for; locationShareMode says what it is for. */
    @Override
    public void onLocationChanged(Location location) {
        int mode = locationShareMode;
        // Reset first, so each request is answered once; a later position does nothing until a
        // caller sets a mode again.
        locationShareMode = 0;
        // The spinner is hidden even when no position arrived.
        AppManager.showSpinner(null);
        if (location == null) {
            return;
        }
        LocationTracker tracker = LocationTracker.getInstance();
        switch (mode) {
            case 1: {
                // The caller is on the phone by now: the position waits for the return to the app.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
                AlertDialog.Builder titled = builder.setTitle("Your Location");
                // Five decimals: a latitude of 47.123456, for example, shows as 47.12346.
                titled.P.mMessage = String.format("Latitude: %.5f\nLongitude: %.5f", location.getLatitude(), location.getLongitude());
                titled.P.mIconId = R.drawable.cross;
                titled.setPositiveButton("OK", null);
                // Not cancelable, so only OK closes it; it is also held until resume, so it is
                // still there after the call.
                showDialogSafely(builder.create(), "LocationAlert", false, true);
                break;
            }
            case 2:
                tracker.startSharing(tracker.activeSlot);
                break;
            case 3:
                // Case 3 does what case 4 does and then what case 2 does.
                tracker.setTrackingMode(4);
                tracker.startSharing(tracker.activeSlot);
                break;
            case 4:
                tracker.setTrackingMode(4);
                break;
            case 5:
                // Within the base area's 200 m, the user is offered to start tracking.
                Location base = new Location(location);
                // The resort's coordinates are read from the session config as decimal strings; a
                // missing or unparseable value throws here.
                base.setLatitude(Double.parseDouble(AppManager.session.config.getString("latitude")));
                base.setLongitude(Double.parseDouble(AppManager.session.config.getString("longitude")));
                // Both conditions must hold: closer than 200 metres, and the 4 bit of trackingMode
                // clear. At 150 m while that bit is set, for example, no alert is shown.
                if (base.distanceTo(location) < 200f && (tracker.trackingMode & 4) == 0) {
                    showAtBaseAreaAlert();
                }
                // The check date is stored whatever the distance, so a check made far from the
                // resort is also recorded.
                AppPrefs.setDate("RT-AtResortCheckDate", new Date());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the screen orientation for a page: its "orientation" argument (a camera picture asks
     * for landscape) wins; a "rotatable" page (maps, web pages, cameras) turns with the device;
     * any other page is held in portrait on phones, while tablets turn freely.
     */
    public void applyOrientation(Fragment fragment) {
        Bundle args = fragment.getArguments();
        // containsKey is used instead of a default value, so an explicit value of 0 (landscape) is
        // still applied.
        if (args != null && args.containsKey("orientation")) {
            setRequestedOrientation(args.getInt("orientation"));
        } else if ((args != null && args.getBoolean("rotatable")) || AppManager.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // ---- bars ----

    /** Shows or hides the toolbar and, on the tabs, the bottom navigation. */
    public void setBarsVisibility(boolean visible) {
        if (toolbarView != null) {
            toolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (bottomNavigation != null) {
            // barsHidden keeps the bottom navigation gone on a pushed page even while the toolbar
            // is shown.
            bottomNavigation.setVisibility(visible && !barsHidden ? View.VISIBLE : View.GONE);
        }
    }

    /** A tap on a full-screen page: hidden bars come back for a while, shown bars go. */
    public void updateBarsVisibility() {
        Fragment fragment = getCurrentFragment();
        // With no toolbar view, the bars count as shown.
        boolean shown = toolbarView == null || toolbarView.getVisibility() == View.VISIBLE;
        // On a bars fragment, shown bars are hidden at once and the timer is dropped; every other
        // case goes to showBarsTemporarily, so a tap on an ordinary page just shows the bars.
        if (shown && fragment instanceof TouchListener) {
            handler.removeCallbacks(hideBarsTask);
            ((TouchListener) fragment).showBars(false);
        } else {
            showBarsTemporarily();
        }
    }

    /**
     * Shows the bars; on a full-screen page (a bars fragment) they go again after BARS_TIMEOUT.
     */
    public void showBarsTemporarily() {
        // Returns early while the timer itself is hiding the bars, or before onCreate has made the
        // handler.
        if (hidingBars || handler == null) {
            return;
        }
        // Any earlier timer is dropped first, so the timeout always counts from the last call.
        handler.removeCallbacks(hideBarsTask);
        Fragment fragment = fragmentManager != null ? getCurrentFragment() : null;
        if (fragment instanceof TouchListener) {
            ((TouchListener) fragment).showBars(true);
            // A call at 0 s and another at 2 s hide the bars at 5 s.
            handler.postDelayed(hideBarsTask, BARS_TIMEOUT);
        } else {
            setBarsVisibility(true);
        }
    }

    /** Full-screen pictures hide the status and navigation bars of the system. */
    public void setSystemBarsVisible(boolean visible) {
        WindowInsetsController controller = getWindow().getInsetsController();
        // A null controller leaves the system bars as they are.
        if (controller == null) {
            return;
        }
        if (visible) {
            controller.show(WindowInsets.Type.systemBars());
        } else {
            // While hidden, a swipe brings the bars back for a short time, and they then hide
            // again by themselves.
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsets.Type.systemBars());
        }
    }

    /**
     * Shows a panel over the page in a popup, centred and moved down by yOffset (up when
     * negative). A touch outside or Back closes it. Open panels are kept in
     * currentDocument.panels until they close.
     */
    public void showPopupOverlay(final View view, int yOffset) {
        // The focusable flag lets the popup take Back and outside touches, so either one closes
        // it.
        final PopupWindow popup = new PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(AppManager.transparentDrawable);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener removes this exact popup instance, so panels keeps only the popups
                // that are still open.
                currentDocument.panels.remove(popup);
            }
        });
        currentDocument.panels.add(popup);
        // Anchored on the content container and placed from its centre: a yOffset of -100, for
        // example, puts it 100 pixels above the centre.
        popup.showAtLocation((View) findViewById(R.id.fragmentContainer), Gravity.CENTER, 0, yOffset);
    }

    // ---- menus ----

    /**
     * Tints the icons of a menu and its submenus with tintColor, but for the items given, which
     * keep their own colours (the red emergency cross, icons that show a state).
     */
    public void tintMenuIconsExcept(Menu menu, int... exceptIds) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            boolean except = false;
            // except turns true when the item's id matches any given id; with no ids given, every
            // icon is tinted.
            for (int id : exceptIds) {
                except |= item.getItemId() == id;
            }
            Drawable icon = item.getIcon();
            if (!except && icon != null) {
                // mutate keeps the tint from reaching other users of the same drawable.
                icon = icon.mutate();
                icon.setTint(tintColor);
                item.setIcon(icon);
            }
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                // Submenus get the same exceptions; an excepted parent item does not spare its
                // children.
                tintMenuIconsExcept(subMenu, exceptIds);
            }
        }
    }

    /**
     * The main menu's items that the tab screen leaves to its base: settings, emergency, about
     * (name: the acknowledgements, version: an update check) and help.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_preferences) {
            showFragment(SettingsFragment.newInstance("preferences_main"));
            return true;
        } else if (id == R.id.menu_emergency) {
            showEmergencyDialog();
            return true;
        } else if (id == R.id.about_version) {
            checkForAppUpdate(true);
            return true;
        } else if (id == R.id.about_name) {
            showFragmentWithTitle(new AcknowledgementsViewController(), "Acknowledgements");
            return true;
        } else if (id == R.id.help_code) {
            // The help page is a bundled HTML file named after the session code, and the menu
            // item's title becomes the page title.
            showFragment(WebViewController.newInstance("file:///android_asset/help/" + AppManager.session.getCode() + ".html", item.getTitle().toString()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The title area of the toolbar, as the full-screen map uses it. */
    public final class TitleBar {
        /** The toolbar has not been laid out for the present configuration yet. */
        public boolean needsRelayout() {
            // A height of 0 also counts, since a toolbar that has never been measured has no
            // height yet.
            return toolbarView != null && (toolbarView.isLayoutRequested() || toolbarView.getHeight() == 0);
        }

        public void setTitle(String title) {
            // Before the action bar exists, setting the title does nothing.
            if (trackingController != null) {
                trackingController.setTitle(title);
            }
        }
    }

    /** What lies over the present page: its open panels (popups). */
    public static final class Document {
        public final ArrayList<PopupWindow> panels = new ArrayList<>();
    }

    /** Forgets a plain dialog when it closes. */
    private static final class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {
        private final MainActivity activity;
        private final Dialog dialog;

        DialogDismissListener(MainActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onDismiss(android.content.DialogInterface dismissed) {
            // Passes the dialog stored at construction, not the DialogInterface argument, so the
            // identity check in dialogClosed compares the same object.
            activity.dialogClosed(dialog);
        }
    }
}
