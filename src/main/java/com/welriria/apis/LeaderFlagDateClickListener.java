/*
 * On a dialog button click, this clears the stored flagged date and stores days plus one as the
 * flagged count; for example, days 2 stores 3.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.core.AppPrefs;

    public final
    class LeaderFlagDateClickListener implements DialogInterface.OnClickListener {
        public final int days;
        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            AppPrefs.setDate("RT-LeaderboardChangeFlaggedDate", null);
            AppPrefs.setInt(days + 1, "RT-LeaderboardChangeFlaggedCount");
        }
        public LeaderFlagDateClickListener (int param1)  {
            super();
            this.days = param1;
        }
    }
