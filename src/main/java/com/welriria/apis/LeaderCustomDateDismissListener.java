/*
 * When the custom-date popup closes, this removes the root view's foreground and stores the start
 * and end picker dates in preferences. It then reapplies span mode 0 on the leaderboard controller
 * and starts a leaderboard fetch.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.welriria.BULLER.R;

import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.AppPrefs;

public final
class LeaderCustomDateDismissListener implements PopupWindow.OnDismissListener {
    public final LeaderViewController leaderController;

    public LeaderCustomDateDismissListener(LeaderViewController controller) {
        super();
        leaderController = controller;
    }

    @Override
    public void onDismiss() {
        LeaderViewController leaderViewController = this.leaderController;
        View viewById = leaderViewController.activity.findViewById(R.id.rootView);
        viewById.setForeground(null);
        DatePicker startDatePicker = LeaderViewController.getStartDatePicker(leaderViewController);
        // DatePicker months count from zero, so one is added before each date is built; both dates
        // are written before applySpanMode and the fetch run.
        AppPrefs.setDate("RT-LeaderBoardCustomStartDate", DateUtils.dateFrom(startDatePicker.getDayOfMonth(), startDatePicker.getMonth() + 1, startDatePicker.getYear()));
        DatePicker endDatePicker = LeaderViewController.getEndDatePicker(leaderController);
        AppPrefs.setDate("RT-LeaderboardCustomEndDate", DateUtils.dateFrom(endDatePicker.getDayOfMonth(), endDatePicker.getMonth() + 1, endDatePicker.getYear()));
        LeaderViewController.applySpanMode(leaderController, 0, 0);
        LeaderboardManager.getInstance().fetchLeaderboard();
    }
}
