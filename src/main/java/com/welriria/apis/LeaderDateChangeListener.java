/*
 * Stops the end date picker from going earlier than the start picker's date by raising the end
 * picker's minimum date whenever a date change is reported.
 */
package com.welriria.apis;

import android.widget.DatePicker;

import app.core.DateUtils;

import java.util.Date;

public final
class LeaderDateChangeListener implements DatePicker.OnDateChangedListener {
    public final LeaderViewController leaderController;
    public LeaderDateChangeListener(LeaderViewController controller) {
        super();
        leaderController = controller;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DatePicker datePicker = LeaderViewController.getEndDatePicker(leaderController);
        // DatePicker months are zero-based, so one is added for DateUtils.toDate.
        Date date = DateUtils.dateFrom(LeaderViewController.getStartDatePicker(leaderController).getDayOfMonth(), LeaderViewController.getStartDatePicker(leaderController).getMonth() + 1, LeaderViewController.getStartDatePicker(leaderController).getYear());
        datePicker.setMinDate(date.getTime());
    }
}
