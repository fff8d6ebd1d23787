/*
 * Dialog button listener whose behavior is fixed by the action code given at construction, so one
 * class serves many dialogs. On click, the code selects a single step: storing a preference flag,
 * cancelling or dismissing the dialog, refreshing ticket status, switching cloud use, starting
 * location sharing, or opening the last push URL in a web view dialog. Many codes between 0 and 28
 * do nothing, and every code outside that range falls to the web view branch.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.net.Uri;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.LocationTracker;
import app.core.AppPrefs;
import app.core.PushManager;
import app.core.TicketManager;

import java.util.Date;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; each code from 0 to 28 has its own case, even where that case
     * is empty.
     */
    public final int action;


    public DialogActionListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button index is not consulted; only the action code decides what happens, so
        // the listener must be attached to the intended button.
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                AppPrefs.setBoolean("RT-LeaderboardConsentFlagged", true);
                AppManager.sendEvent(LeaderboardManager.leadUserUpdatedAction);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                break;
            case 9:
                TicketManager.getInstance().refreshTicketStatus();
                break;
            case 10:
                break;
            case 11:
                // The flag is set to false rather than removed.
                AppPrefs.setBoolean("RT-StravaConsentShown", false);
                break;
            case 12:
                break;
            case 13:
                // Stores the start of today rather than the current instant, so any click during
                // the same day stores the same value.
                AppPrefs.setDate("RT-VersionCheckDate", DateUtils.startOfDay(new Date()));
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                break;
            case 18:
                AppPrefs.setBoolean("RT-DeclinedToRate", true);
                break;
            case 19:
                break;
            case 20:
                dialog.cancel();
                break;
            case 21:
                dialog.cancel();
                break;
            case 22:
                dialog.dismiss();
                break;
            case 23:
                AppPrefs.setBoolean("RT-CloudFirstRun", true);
                AppManager.setUseCloud(0);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                break;
            case 28:
                // The sharing group comes from the sharedGroup query parameter of the last push
                // URL; for example, a URL ending in ?sharedGroup=42 starts sharing with group 42.
                String url = PushManager.lastUrl;
                int groupID = 0;

                try {
                    Uri uri = Uri.parse(url);
                    groupID = Integer.parseInt(uri.getQueryParameter("sharedGroup"));
                } catch (Exception e) {
                    ;
                }
                LocationTracker.getInstance().startSharing(groupID);
                break;
            default:
                // Any code outside 0 to 28 shows the last push URL in a web view dialog titled
                // with the app name.
                WebViewController webViewController =
                        WebViewController.newInstance(PushManager.lastUrl, AppManager.appName);
                AppManager.mainActivity.showDialogFragment(webViewController, "dialog");
                break;
        }
    }

    private final void handleOptionOne(DialogInterface dialog, int which) {
    }

    private final void handleOptionTwo(DialogInterface dialog, int which) {
    }

    private final void handleOptionThree(DialogInterface dialog, int which) {
    }

    private final void handleOptionFour(DialogInterface dialog, int which) {
    }

    private final void handleOptionFive(DialogInterface dialog, int which) {

    }

    private final void handleOptionSix(DialogInterface dialog, int which) {

    }

    private final void handleOptionSeven(DialogInterface dialog, int which) {

    }

    private final void handleOptionEight(DialogInterface dialog, int which) {

    }

    private final void handleOptionNine(DialogInterface dialog, int which) {

    }

    private final void handleOptionTen(DialogInterface dialog, int which) {

    }

    private final void handleOptionEleven(DialogInterface dialog, int which) {

    }

    private final void handleOptionTwelve(DialogInterface dialog, int which) {


    }

    private final void handleOptionThirteen(DialogInterface dialog, int which) {
    }

    private final void handleOptionFourteen(DialogInterface dialog, int which) {

    }

    private final void handleOptionFifteen(DialogInterface dialog, int which) {

    }

    private final void handleOptionSixteen(DialogInterface dialog, int which) {

    }

    private final void handleOptionSeventeen(DialogInterface dialog, int which) {

    }

    private final void handleOptionEighteen(DialogInterface dialog, int which) {

    }

    private final void handleOptionNineteen(DialogInterface dialog, int which) {

    }

}
