/*
 * Click listener whose type code chooses between two actions. Type 0 shows the active home notice
 * in a web view, and any other value opens Strava authorization.
 */
package com.welriria.apis;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.core.AppManager;
import app.core.NoticeManager;
import app.core.StravaUploader;

public final class NoticeClickListener implements View.OnClickListener {
    public final int type;

    public NoticeClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NoticeManager nm = NoticeManager.getInstance();

                // Nothing happens when no notice is active.
                if (nm.isNoticeActive()) {
                    try {
                        FragmentManager fm = AppManager.mainActivity.getSupportFragmentManager();
                        String url = nm.homePopupDictionary.getString("url");
                        // The tag lookup keeps a second popup from being added while one is
                        // already present.
                        if (fm.findFragmentByTag("noticePopup") == null) {
                            WebViewController web = WebViewController.newInstance(url, nm.homePopupDictionary.getString("title"));
                            AppManager.mainActivity.commitFragmentWithBackStack(web, "noticePopup");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                StravaUploader.getInstance().openStravaAuthorization();
                break;
        }
    }
}
