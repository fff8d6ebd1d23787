/*
 * Defers one of many small tasks to run later, for example after being posted to a handler or
 * view. Which task runs depends on an integer kind chosen at construction. A constructor stores
 * the kind and a target object, and run() casts the target to the type that kind expects and acts
 * on it, so each kind must be paired with the matching target. Most kinds do their work once and
 * return. Kind 22 reposts this same instance on the next animation frame for as long as its drag
 * keeps needing a scroll.
 */
package androidx.lifecycle;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cache.RefreshRequest;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.ar.sceneform.rendering.TextureInternalData;
import com.pushwoosh.Pushwoosh;
import com.welriria.BULLER.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.DialogActionListener;
import com.welriria.apis.HomeViewController;

import app.core.AppManager;
import core.DataCache;
import app.core.DateUtils;
import app.core.LeaderboardManager;
import app.core.RemoteLoader;
import app.core.LocationTracker;
import app.core.PushManager;
import app.core.PushwooshCallback;
import app.core.ResortConfig;
import app.core.AppPrefs;
import app.core.StravaUploader;
import app.core.UploadCallback;

import drag.DragHelper;

import drawer.DrawerDragCallback;
import drawer.DrawerParams;

import http.ResponseSource;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.WeakHashMap;

import androidx.appcompat.view.menu.MenuBuilder;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import perms.PermissionChecks;

import prefs.EditTextDialog;
import prefs.PreferenceListAdapter;
import androidx.preference.PreferenceFragmentCompat;

import androidx.recyclerview.widget.ItemTouchHelper;
import recycler.FastScrollBar;

import checks.ThreadChecks;

import app.main.UpdateClickListener;
import app.main.MainActivity;

import sheet.SettleTracker;

import signin.SignOutCallback;

import status.ConnectionStatus;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertController.AlertParams;
import ui.ToolbarBar;

import androidx.core.view.ViewCompat;

import ui.TouchListener;

import wakelock.WakeLockHolder;

import widgets.DrawableStateView;

/**
 * Runnable that performs one of several deferred tasks on {@code b}; {@code a} selects the task.
 */
public final class z_2 implements Runnable {
    /**
     * Task selector read by run(). Values 0 to 28 have their own case, and any other value takes
     * the default branch.
     */
    public final int a;
    /**
     * Target that the selected task acts on. It is declared as Object, so its type is checked only
     * by the cast inside run().
     */
    public final Object b;


    /**
     * Fixes the kind at 3 and rejects a null callback here, so run() can later read the callback's
     * connection.
     */
    public z_2(SignOutCallback callback) {
        this.a = 3;
        Objects.requireNonNull(callback);
        this.b = callback;
    }

    /**
     * Fixes the kind at 4 and rejects a null argument up front, before the task is posted.
     */
    public z_2(com.google.android.gms.common.api.internal.u0_2 connectionManager) {
        this.a = 4;
        Objects.requireNonNull(connectionManager);
        this.b = connectionManager;
    }

    /**
     * General form with no checks. A mismatched kind and target fails only when run() casts the
     * target, as a ClassCastException on whatever thread runs it.
     */
    public z_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    /**
     * Stores only the response, under kind 26. The source argument is accepted but not kept.
     */
    public z_2(ResponseSource source, Response response) {
        this.a = 26;
        this.b = response;
    }

    @Override
    public final void run() {
        // The kind is read once and the switch below picks exactly one branch, and every branch
        // returns.
        int kind = this.a;
        switch (kind) {
            case 0: {
                // Hands a posted LiveData value to setValue. The pending value is read and reset
                // to NOT_SET while holding mDataLock, so a value posted during this swap is either
                // taken now or left for a later run, never lost.
                LiveData liveData = (LiveData) this.b;
                Object newValue;
                synchronized (liveData.mDataLock) {
                    newValue = liveData.mPendingData;
                    liveData.mPendingData = LiveData.NOT_SET;
                }
                ((LiveData) this.b).setValue(newValue);
                return;
            }
            case 1: {
                // Force-release on timeout. Both the held check and the release happen under the
                // holder's lock, so a concurrent release cannot interleave with them.
                WakeLockHolder wakeLock = (WakeLockHolder) this.b;
                synchronized (wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.clearTracking();
                        // Held is checked again because clearTracking may have changed it.
                        if (wakeLock.isHeld()) {
                            // Setting the count to 1 makes the single release() below drop the
                            // lock, whatever the count had reached. For example, a lock acquired
                            // three times is freed by this one call.
                            wakeLock.acquireCount = 1;
                            wakeLock.release();
                        }
                    } else {
                        return;
                    }
                }
                return;
            }
            case 2:
                ((com.google.android.gms.common.api.internal.f0_2) this.b).c();
                return;
            case 3: {
                // The callback's connection is cast, and its b member is told to disconnect with a
                // message that starts with its runtime class name.
                com.google.android.gms.common.api.internal.f0_2 connection = (com.google.android.gms.common.api.internal.f0_2) ((SignOutCallback) this.b).connection;
                String name = connection.b.getClass().getName();
                connection.b.disconnect(name.concat(" disconnecting because it was signed out."));
                return;
            }
            case 4: {
                // 4: sign-in required
                ConnectionStatus connectionStatus = new ConnectionStatus(4, null, null);
                ((com.google.android.gms.common.api.internal.u0_2) this.b).k.f(connectionStatus);
                return;
            }
            case 5: {
                // Fails fast off the UI thread, since the reference count below is read and
                // written without locking.
                ThreadChecks.checkUiThread();
                TextureInternalData textureInternalData = (TextureInternalData) this.b;
                // Drops one reference. Once the count reaches zero or below, m() is called. For
                // example, a count of 1 becomes 0 and triggers m(), while 2 becomes 1 and leaves
                // the data alone.
                int refCount = textureInternalData.b - 1;
                textureInternalData.b = refCount;
                if (refCount <= 0) {
                    textureInternalData.m();
                    return;
                }
                return;
            }
            case 6:
                ((DragHelper) this.b).setDragState(0);
                return;
            case 7: {
                // A timeout for a pending task. trySetException succeeds only if nothing has
                // completed the task yet, so the log line appears only when the timeout actually
                // decided the outcome.
                IOException iOException = new IOException("TIMEOUT");
                if (((TaskCompletionSource) this.b).trySetException(iOException)) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            }
            case 8: {
                // Clicks the end icon as if tapped, then jumps its drawables to their final state
                // so no pressed-state animation is left running.
                View view = ((TextInputLayout) this.b).endLayout.endIconView;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            }
            case 9: {
                // Rebuilds the window menu. Item-change dispatch is paused while the menu is
                // cleared and refilled, so listeners see one update instead of one per item.
                ToolbarBar toolbarBar = (ToolbarBar) this.b;
                Window.Callback windowCallback = toolbarBar.windowCallback;
                Menu menu = toolbarBar.getMenu();
                MenuBuilder menuModel = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuModel != null) {
                    menuModel.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // Feature id 0 is the options panel. If creating or preparing it returns
                    // false, the menu is cleared again so no partly built items stay visible.
                    if (!windowCallback.onCreatePanelMenu(0, menu) || !windowCallback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    // Runs in the finally block, so dispatch resumes even if a window callback
                    // throws.
                    if (menuModel != null) {
                        menuModel.startDispatchingItemsChanged();
                    }
                }
            }
            case 10: {
                SettleTracker settleTracker = (SettleTracker) this.b;
                // Cleared first so that settleTo can post this runnable again while the sheet is
                // still moving.
                settleTracker.posted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) settleTracker.behavior;
                DragHelper dragHelper = bottomSheetBehavior.viewDragHelper;
                // While the drag helper reports more settling to do, the sheet keeps settling
                // toward the same target. Once it stops and the behavior is still in state 2
                // (settling), the target state is committed.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleTracker.settleTo(settleTracker.targetState);
                    return;
                } else if (bottomSheetBehavior.state == 2) {
                    bottomSheetBehavior.setStateInternal(settleTracker.targetState);
                    return;
                } else {
                    return;
                }
            }
            case 11: {
                // Lets the drawer peek out from its edge.
                DrawerDragCallback dragCallback = (DrawerDragCallback) this.b;
                DrawerLayout drawerLayout = dragCallback.drawer;
                int edgeSize = dragCallback.dragHelper.edgeSize;
                int gravity = dragCallback.gravity;
                // Gravity 3 is the left edge and 5 is the right edge.
                boolean leftEdge = gravity == 3;
                View drawer;
                int targetLeft;
                if (leftEdge) {
                    drawer = drawerLayout.findDrawerWithGravity(3);
                    // A left drawer peeks when its left edge sits edgeSize pixels in from fully
                    // hidden. For example, a drawer 300 wide with edgeSize 20 gives -300 + 20 =
                    // -280. If no drawer is found, targetLeft is just edgeSize.
                    targetLeft = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
                } else {
                    drawer = drawerLayout.findDrawerWithGravity(5);
                    // A right drawer peeks at layout width minus edgeSize. For example, 1080 - 20
                    // = 1060.
                    targetLeft = drawerLayout.getWidth() - edgeSize;
                }
                // Slides only a drawer that is still more hidden than the peek position. A left
                // drawer at -300 is below -280 and moves, while one already at -280 or beyond is
                // left alone.
                if (drawer != null && ((leftEdge && drawer.getLeft() < targetLeft) || (!leftEdge && drawer.getLeft() > targetLeft))) {
                    // Lock mode 0 is unlocked, so a locked drawer never peeks.
                    if (drawerLayout.getDrawerLockMode(drawer) == 0) {
                        DrawerParams drawerParams = (DrawerParams) drawer.getLayoutParams();
                        int top = drawer.getTop();
                        dragCallback.dragHelper.smoothSlideViewTo(drawer, targetLeft, top);
                        // Marks the drawer as peeking after the slide starts, and invalidate()
                        // redraws the layout with it.
                        drawerParams.peeking = true;
                        drawerLayout.invalidate();
                        // Only one side peeks at a time, so the drawer on the opposite edge is
                        // closed.
                        View otherDrawer = drawerLayout.findDrawerWithGravity(gravity == 3 ? 5 : 3);
                        if (otherDrawer != null) {
                            drawerLayout.closeDrawer(otherDrawer);
                        }
                        // Children get a cancel event only once per peek. The flag blocks a second
                        // round of cancels.
                        if (!drawerLayout.childrenCanceledTouch) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // 3: ACTION_CANCEL
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            int childCount = drawerLayout.getChildCount();
                            int childIndex = 0;
                            // Sends the same cancel event to every direct child, so none of them
                            // treat the ongoing touch as its own gesture.
                            while (childIndex < childCount) {
                                drawerLayout.getChildAt(childIndex).dispatchTouchEvent(obtain);
                                childIndex++;
                            }
                            // The event is recycled only after all children have handled it.
                            obtain.recycle();
                            drawerLayout.childrenCanceledTouch = true;
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 12: {
                EditTextDialog editTextDialog = (EditTextDialog) this.b;
                Runnable runnable = editTextDialog.showSoftInputRunnable;
                final long requestTime = editTextDialog.showRequestTime;
                // Retries showing the keyboard. A value of -1 means no request is pending, and a
                // request older than 1000 ms is dropped.
                if (requestTime != -1 && requestTime + 1000 > SystemClock.currentThreadTimeMillis()) {
                    View editText = editTextDialog.editText;
                    if (editText != null && editText.isFocused()) {
                        InputMethodManager inputMethodManager = (InputMethodManager) editTextDialog.editText.getContext().getSystemService("input_method");
                        // When the input method accepts, the request is marked done with -1 so no
                        // further retries are scheduled.
                        if (inputMethodManager.showSoftInput(editTextDialog.editText, 0)) {
                            editTextDialog.showRequestTime = -1L;
                            return;
                        }
                        // Any earlier post of the retry runnable is removed before reposting it 50
                        // ms later, so only one retry is queued at a time.
                        editTextDialog.editText.removeCallbacks(runnable);
                        editTextDialog.editText.postDelayed(runnable, 50L);
                        return;
                    }
                    // Without a focused edit text the request is abandoned instead of retried.
                    editTextDialog.showRequestTime = -1L;
                    return;
                }
                return;
            }
            case 13: {
                ViewGroup viewGroup = ((PreferenceFragmentCompat) this.b).getListView();
                // Reports the list view itself as an available focusable view to its parent chain.
                viewGroup.focusableViewAvailable(viewGroup);
                return;
            }
            case 14: {
                PreferenceGroup preferenceGroup = (PreferenceGroup) this.b;
                // The lock taken here is this runnable, not the preference group.
                synchronized (this) {
                    preferenceGroup.idRecycleCache.clear();
                }
                return;
            }
            case 15:
                ((PreferenceListAdapter) this.b).updatePreferences();
                return;
            case 16:
                ((ViewPager) this.b).setScrollState(0);
                return;
            case 17: {
                DrawableStateView stateView = (DrawableStateView) this.b;
                // The pending marker is cleared before refreshing, so a later state change can
                // schedule a new update.
                stateView.pendingUpdate = null;
                stateView.drawableStateChanged();
                return;
            }
            case 18:
                ((Toolbar) this.b).showOverflowMenu();
                return;
            case 19: {
                MainActivity activity = (MainActivity) this.b;
                // Starts a location request, with share mode set to 5, when location is enabled,
                // the session is not in summer mode, and DateUtils does not report the at-resort
                // check date as today.
                if (AppManager.locationEnabled && !AppManager.session.summer && !DateUtils.isSameDay(null, AppPrefs.getDate("RT-AtResortCheckDate"))) {
                    activity.locationShareMode = 5;
                    LocationTracker.getInstance().requestLocation(activity, false);
                }
                // The prompts below appear only on the home screen and only when no dialog is
                // showing or pending. At most one prompt is handled per run, because each branch
                // that acts then returns.
                if (activity.getCurrentFragment() instanceof HomeViewController) {
                    if (activity.activeDialog == null && !activity.dialogPending) {
                        int notificationStatus = AppPrefs.getInt("RT-CurrentNotificationStatus");
                        // A status of 0 skips the notification prompt.
                        if (notificationStatus != 0) {
                            Date notificationCheckDate = AppPrefs.getDate("RT-NotificationCheckDate");
                            // A missing check date counts as due, so the first run asks right
                            // away.
                            if (notificationCheckDate == null || notificationCheckDate.before(new Date())) {
                                activity.requestPermission("android.permission.POST_NOTIFICATIONS");
                                // Status -1 waits 14 days before asking again, and any other
                                // nonzero status waits 1 day. For example, -1 stores now + 14 ×
                                // ONE_DAY_MS.
                                int days = notificationStatus == -1 ? 14 : 1;
                                long dayMillis = AppManager.ONE_DAY_MS;
                                AppPrefs.setDate("RT-NotificationCheckDate", new Date((days * dayMillis) + System.currentTimeMillis()));
                                return;
                            }
                        }
                        // Reached only when the notification prompt did not fire. A missing or
                        // past version date triggers the update check.
                        Date versionCheckDate = AppPrefs.getDate("RT-VersionCheckDate");
                        if (versionCheckDate == null || versionCheckDate.before(new Date())) {
                            activity.checkForAppUpdate(false);
                            return;
                        }
                        // Asks for background location only when the notification status is 0 and
                        // PermissionChecks.check reports nonzero.
                        if (AppPrefs.getInt("RT-CurrentNotificationStatus") == 0 && PermissionChecks.check(activity, "android.permission.ACCESS_BACKGROUND_LOCATION") != 0) {
                            Date locationCheckDate = AppPrefs.getDate("RT-AlwaysLocationCheckDate");
                            // Unlike the notification date, a missing date here means never ask.
                            // The next ask is set 10 days later.
                            if (locationCheckDate != null && locationCheckDate.before(new Date())) {
                                activity.requestPermission("android.permission.ACCESS_BACKGROUND_LOCATION");
                                AppPrefs.setDate("RT-AlwaysLocationCheckDate", new Date((AppManager.ONE_DAY_MS * 10) + System.currentTimeMillis()));
                                return;
                            }
                        }
                        ResortConfig resort = AppManager.session;
                        // The season prompt is offered when the session's summer flag disagrees
                        // with isSeasonActive(). This branch returns whether or not the dialog is
                        // shown, so the review prompt is reached only when the two agree.
                        if (resort.summer != resort.isSeasonActive()) {
                            Date seasonCheckDate = AppPrefs.getDate("RT-SeasonCheckDate");
                            if (seasonCheckDate != null && seasonCheckDate.before(new Date())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                                String str = "%s is set for the Winter season. Would you like it set for the Summer season?";
                                String str2 = "Switch to Summer Season?";
                                // The wording flips to offer the other season. For example, a
                                // summer session is asked whether to switch to winter.
                                if (AppManager.session.summer) {
                                    str = "%s is set for the Summer season. Would you like it set for the Winter season?";
                                    str2 = "Switch to Winter Season?";
                                }
                                builder.P.mIconId = R.drawable.ic_dialog_alert;
                                AlertDialog.Builder titled = builder.setTitle(str2);
                                String message = String.format(str, AppManager.session.getResortName());
                                AlertParams params = titled.P;
                                params.mMessage = message;
                                params.mIconId = R.mipmap.ic_launcher;
                                titled.setPositiveButton("Yes", new UpdateClickListener(activity, 1));
                                titled.setNegativeButton("No", new DialogActionListener(12));
                                activity.showDialogSafely(builder.create(), "SeasonAlert", false, true);
                                // The season prompt then waits 7 days before it is offered again.
                                AppPrefs.setDate("RT-SeasonCheckDate", new Date((AppManager.ONE_DAY_MS * 7) + System.currentTimeMillis()));
                                return;
                            }
                            return;
                        } else if (AppPrefs.getTrailMapFlag("RT-DeclinedToRate") || AppPrefs.getDate("RT-LastReviewedDate") != null) {
                            return;
                        } else {
                            // As with the season prompt, a missing review check date never
                            // triggers the dialog, and a shown dialog waits 7 days before the next
                            // one.
                            Date reviewCheckDate = AppPrefs.getDate("RT-ReviewCheckDate");
                            if (reviewCheckDate != null && reviewCheckDate.before(new Date())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                                builder.P.mIconId = R.drawable.ic_dialog_alert;
                                AlertDialog.Builder titled = builder.setTitle("Rate " + AppManager.session.getResortName() + "?");
                                AlertParams params = titled.P;
                                params.mMessage = "Please consider reviewing the app.";
                                params.mIconId = R.mipmap.ic_launcher;
                                titled.setPositiveButton("Rate", new UpdateClickListener(activity, 0));
                                DialogActionListener laterListener = new DialogActionListener(19);
                                AlertParams laterParams = titled.P;
                                // The neutral Later button is set directly on the builder's
                                // params.
                                laterParams.mNeutralButtonText = "Later";
                                laterParams.mNeutralButtonListener = laterListener;
                                titled.setNegativeButton("No Thanks", new DialogActionListener(18));
                                activity.showDialogSafely(builder.create(), "ReviewAlert", false, true);
                                AppPrefs.setDate("RT-ReviewCheckDate", new Date((AppManager.ONE_DAY_MS * 7) + System.currentTimeMillis()));
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 20: {
                TabViewController tabViewController = (TabViewController) this.b;
                // The bars are hidden and navigation refreshed only when the fragment in the
                // container implements TouchListener.
                androidx.fragment.app.Fragment fragment = tabViewController.fragmentManager.findFragmentById(R.id.fragmentContainer);
                if (fragment instanceof TouchListener) {
                    tabViewController.refreshNavigation();
                    ((TouchListener) fragment).showBars(false);
                    return;
                }
                return;
            }
            case 21: {
                FastScrollBar scrollBar = (FastScrollBar) this.b;
                ValueAnimator valueAnimator = scrollBar.showHideAnimator;
                int state = scrollBar.animationState;
                // Fades the scroll bar out. From state 1 the running animation is cancelled first,
                // from state 2 the fade starts directly, and any other state returns unchanged.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // 3: fading out
                scrollBar.animationState = 3;
                // Starts from the current animated value so there is no jump. For example, a value
                // of 0.6 animates down to 0 over 500 ms.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 22: {
                // Scrolls the list while a dragged item is held past its edge.
                ItemTouchHelper touchHelper = (ItemTouchHelper) this.b;
                // Nothing happens once no item is selected, which ends the repost loop below.
                if (touchHelper.selected != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long scrollStart = touchHelper.dragScrollStartTime;
                    // Long.MIN_VALUE marks that no edge scroll is running, so elapsed starts at 0
                    // and grows while scrolling continues.
                    long elapsed = scrollStart == Long.MIN_VALUE ? 0L : currentTimeMillis - scrollStart;
                    RecyclerView.LayoutManager layoutManager = touchHelper.recyclerView.getLayoutManager();
                    // The rect is created once and reused on each frame.
                    if (touchHelper.tmpRect == null) {
                        touchHelper.tmpRect = new Rect();
                    }
                    View itemView = touchHelper.selected.itemView;
                    Rect rect = touchHelper.tmpRect;
                    RecyclerView recyclerView = layoutManager.recyclerView;
                    // Without an attached RecyclerView the decoration insets count as zero.
                    if (recyclerView == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        rect.set(recyclerView.getItemDecorInsetsForChild(itemView));
                    }
                    int scrollX;
                    if (layoutManager.canScrollHorizontally()) {
                        int curX = (int) (touchHelper.selectedStartX + touchHelper.dX);
                        int left = curX - touchHelper.tmpRect.left;
                        RecyclerView recyclerView2 = touchHelper.recyclerView;
                        scrollX = left - recyclerView2.getPaddingLeft();
                        float dx = touchHelper.dX;
                        // Horizontal scroll is the left overflow only while dragging left past the
                        // left padding. Dragging right measures how far the item's right edge
                        // passes the inner right edge, clamped to 0. No horizontal movement gives
                        // 0.
                        if (!(dx < 0.0f) || scrollX >= 0) {
                            if (!(dx > 0.0f)) {
                                scrollX = 0;
                            } else {
                                scrollX = touchHelper.selected.itemView.getWidth() + curX + touchHelper.tmpRect.right
                                        - (recyclerView2.getWidth() - recyclerView2.getPaddingRight());
                                if (scrollX <= 0) {
                                    scrollX = 0;
                                }
                            }
                        }
                    } else {
                        scrollX = 0;
                    }
                    int scrollY = 0;
                    if (layoutManager.canScrollVertically()) {
                        int curY = (int) (touchHelper.selectedStartY + touchHelper.dY);
                        int top = curY - touchHelper.tmpRect.top;
                        RecyclerView recyclerView3 = touchHelper.recyclerView;
                        int topOverflow = top - recyclerView3.getPaddingTop();
                        float dy = touchHelper.dY;
                        // The same rule applies vertically. For example, startY 100 with dY -150
                        // gives curY -50, and with a zero top inset and padding top 10 that gives
                        // -60, so the list scrolls up by 60.
                        if (dy < 0.0f && topOverflow < 0) {
                            scrollY = topOverflow;
                        } else if (dy > 0.0f) {
                            // When dragging down, the overflow is the item's bottom plus its
                            // inset, minus the height that remains inside the bottom padding.
                            int bottomOverflow = touchHelper.selected.itemView.getHeight() + curY + touchHelper.tmpRect.bottom
                                    - (recyclerView3.getHeight() - recyclerView3.getPaddingBottom());
                            if (bottomOverflow > 0) {
                                scrollY = bottomOverflow;
                            }
                        }
                    }
                    if (scrollX != 0) {
                        ItemTouchHelper.Callback callback = touchHelper.callback;
                        RecyclerView list = touchHelper.recyclerView;
                        int width = touchHelper.selected.itemView.getWidth();
                        touchHelper.recyclerView.getWidth();
                        // The callback turns the raw overflow and elapsed time into the distance
                        // actually scrolled.
                        scrollX = callback.interpolateOutOfBoundsScroll(list, width, scrollX, elapsed);
                    }
                    if (scrollY != 0) {
                        ItemTouchHelper.Callback callback = touchHelper.callback;
                        RecyclerView list = touchHelper.recyclerView;
                        int height = touchHelper.selected.itemView.getHeight();
                        touchHelper.recyclerView.getHeight();
                        scrollY = callback.interpolateOutOfBoundsScroll(list, height, scrollY, elapsed);
                    }
                    if (scrollX != 0 || scrollY != 0) {
                        // The start time is recorded only on the first scrolling frame, so elapsed
                        // keeps growing across frames.
                        if (touchHelper.dragScrollStartTime == Long.MIN_VALUE) {
                            touchHelper.dragScrollStartTime = currentTimeMillis;
                        }
                        touchHelper.recyclerView.scrollBy(scrollX, scrollY);
                        RecyclerView.ViewHolder selected = touchHelper.selected;
                        if (selected != null) {
                            touchHelper.moveIfNecessary(selected);
                        }
                        // The pending scroll runnable is removed and this instance posted for the
                        // next frame, so there is one loop per drag.
                        touchHelper.recyclerView.removeCallbacks(touchHelper.scrollRunnable);
                        RecyclerView recyclerView4 = touchHelper.recyclerView;
                        WeakHashMap weakHashMap = ViewCompat.sViewPropertyAnimatorMap;
                        recyclerView4.postOnAnimation(this);
                        return;
                    }
                    // When no scroll is needed the timer resets, and this instance is not
                    // reposted.
                    touchHelper.dragScrollStartTime = Long.MIN_VALUE;
                    return;
                }
                return;
            }
            case 23:
                ((StaggeredGridLayoutManager) this.b).checkForGaps();
                return;
            case 24: {
                com.google.firebase.messaging.x_2 popupHolder = (com.google.firebase.messaging.x_2) this.b;
                PopupWindow popupWindow = (PopupWindow) popupHolder.d;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // The reference is cleared after dismissal, so a second run does nothing.
                    popupHolder.d = null;
                    return;
                }
                return;
            }
            case 25: {
                // Clears the cache's memory entries, resets current to initial, reloads, and then
                // sends notification 128 under DataCache.NAME.
                DataCache dataCache = (DataCache) ((RefreshRequest) this.b).target;
                dataCache.memoryCache.evictAll();
                dataCache.current = dataCache.initial;
                dataCache.reload();
                AppManager.sendNotification(DataCache.NAME, 128, null);
                return;
            }
            case 26: {
                String str3 = "HTTP response code " + ((Response) this.b).code();
                new Exception(str3);
                return;
            }
            case 27: {
                LeaderboardManager groupLocations = (LeaderboardManager) this.b;
                // With no sharing group, nothing is fetched.
                if (groupLocations.sharingGroup != null) {
                    // The path is built as resorts/<resort id>/user_groups/<group id>/locations.
                    groupLocations.fetchEndpoint(util.StringUtils.concat("resorts/", AppManager.session.getResortIdentifier(), "/user_groups/",
                            groupLocations.sharingGroup.getString("group_id"), "/locations"));
                    return;
                }
                return;
            }
            case 28: {
                PushManager pushManager = (PushManager) this.b;
                Pushwoosh pushwoosh = pushManager.pushwoosh;
                if (pushwoosh != null) {
                    // Tags are requested only when the push client exists, and the result goes to
                    // a PushwooshCallback created with kind 2.
                    pushwoosh.getTags(new PushwooshCallback(pushManager, 2));
                    return;
                }
                return;
            }
            // Every kind not matched above ends here, so b must then be a StravaUploader. The
            // request is enqueued, and its result goes to UploadCallback.
            default: {
                // Builds a GET for one Strava upload, using the upload id from the last posted
                // data.
                StravaUploader uploadCheck = (StravaUploader) this.b;
                String url = util.StringUtils.concat("https://www.strava.com/api/v3/uploads/",
                        uploadCheck.lastPostedData.getString("id_str"));
                Headers.Builder builder = new Headers.Builder();
                // The access token from the stored Strava data is sent as a Bearer token.
                builder.add("Authorization", "Bearer " + uploadCheck.stravaData.getString("access_token"));
                Headers headers = builder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.headers(headers);
                Request request = requestBuilder.build();
                UploadCallback statusCallback = new UploadCallback(uploadCheck, url, 0);
                AppManager.urlCache.getClass();
                // The request is enqueued, so this run returns before any response arrives.
                RemoteLoader.enqueue(request, statusCallback);
                return;
            }
        }
    }
}
