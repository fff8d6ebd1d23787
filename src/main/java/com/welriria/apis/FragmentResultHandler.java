/*
 * Routes fragment results and pull-to-refresh events to the object it was built with, using kind
 * to decide how that owner is cast and what it is told. Kind 1 treats the owner as a
 * LeaderViewController, and in onFragmentResult every other kind treats it as a
 * TrackViewController. removeSwipedRow instead treats the owner as a ControllerView and deletes
 * the row that the controller's swipe helper last recorded.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentResultListener;

import app.core.TrackLogManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FragmentResultHandler implements FragmentResultListener, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object owner;

    public FragmentResultHandler(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        switch (this.kind) {
            case 1:
                if (str.equals("LeaderDetailController")) {
                    ((LeaderViewController) this.owner).checkConsent();
                    return;
                }
                return;
            default:
                // Any kind other than 1 reaches this cast, so such a handler's owner must be a
                // TrackViewController whenever results arrive.
                TrackViewController trackViewController = (TrackViewController) this.owner;
                if (str.equals("ChoiceListController")) {
                    // Only the season-year choice list triggers a log reload followed by a data
                    // refresh; results from other choice lists are ignored.
                    if ("RT-LogSeasonYearIndex".equals(bundle.getString("defaultKey"))) {
                        TrackLogManager.INSTANCE.loadLogsAsync();
                        trackViewController.dataUpdated();
                        return;
                    }
                    return;
                } else if (str.equals("TrackDetailController")) {
                    trackViewController.reloadSection(trackViewController.sectionFor("track_logs"));
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Kind 2 is the list's pull-to-refresh listener, so its owner is the list fragment, which
     * fetches its data again.
     */
    @Override
    public final void onRefresh() {
        ((BaseTableFragment) this.owner).startRefresh();
    }

    public void removeSwipedRow() {
        ControllerView controllerView = (ControllerView) this.owner;
        BaseTableFragment sectionListController = controllerView.controller;
        app.mapui.SwipeToDeleteCallback swipeDeletionHelper = BaseTableFragment.getSwipeHelper(sectionListController);
        // A negative swipePosition means there is no swiped row. Otherwise the adapter position is
        // converted to a section-relative position before the index path is built.
        IndexPath indexPathFor = swipeDeletionHelper.swipePosition < 0 ? null : new IndexPath(sectionListController.rootAdapter.toSectionPosition(swipeDeletionHelper.swipePosition));
        if (indexPathFor != null) {
            controllerView.controller.removeItemAt(indexPathFor);
        } else {
            Log.e("++++", "SwipeFault");
        }
    }
}
