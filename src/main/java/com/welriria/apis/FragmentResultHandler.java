package com.welriria.apis;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.j1_2;

import app.core.TrackLogManager;
import ui.ActionCallback;

/**
 * One callback class serving several owners; kind picks the owner type, so the owner must match
 * the kind or the casts fail.
 */
public final class FragmentResultHandler implements j1_2, ActionCallback {
    public final int kind;
    public final Object owner;

    public FragmentResultHandler(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void l(Bundle bundle, String str) {
        switch (this.kind) {
            case 1:
                if (str.equals("LeaderDetailController")) {
                    ((LeaderViewController) this.owner).checkConsent();
                    return;
                }
                return;
            default:
                // Every kind other than 1 treats the owner as a TrackViewController.
                TrackViewController trackViewController = (TrackViewController) this.owner;
                if (str.equals("ChoiceListController")) {
                    // Only a season-year choice reloads the logs; other choices are ignored.
                    if ("RT-LogSeasonYearIndex".equals(bundle.getString("defaultKey"))) {
                        TrackLogManager.INSTANCE.loadLogsAsync();
                        trackViewController.dataUpdated();
                        return;
                    }
                    return;
                } else if (str.equals("TrackDetailController")) {
                    trackViewController.reloadSection(TrackViewController.sectionForOf(trackViewController, "track_logs"));
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Looks up the row at the swipe helper's position; a null path is logged and nothing is
     * removed.
     */
    public void removeSwipedRow() {
        ControllerView controllerView = (ControllerView) this.owner;
        SectionListController sectionListController = controllerView.sectionList;
        SwipeDeletionHelper swipeDeletionHelper = SectionListController.getSwipeHelper(sectionListController);
        IndexPath indexPathFor = sectionListController.rootAdapter.indexPathFor(swipeDeletionHelper.swipedPosition);
        if (indexPathFor != null) {
            controllerView.sectionList.removeItemAt(indexPathFor);
        } else {
            Log.e("++++", "SwipeFault");
        }
    }
}
