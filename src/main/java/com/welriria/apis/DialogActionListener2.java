/*
 * Handles a dialog button for LeaderboardGroupsFragment; kind picks the action. Kind 0 opens the
 * system notification settings page for this app, and any other kind posts a new user group whose
 * name comes from the fragment's text field.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;

import app.core.AppManager;
import app.core.LeaderboardManager;
import json.JsonObject;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final LeaderboardGroupsFragment owner;

    public DialogActionListener2(LeaderboardGroupsFragment leaderboardGroupsFragment, int i) {
        this.kind = i;
        this.owner = leaderboardGroupsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                BaseTableFragment baseTableFragment = this.owner;
                // The package extra tells the settings screen which app's notification page to
                // open.
                intent.putExtra("android.provider.extra.APP_PACKAGE", baseTableFragment.activity.getPackageName());
                baseTableFragment.activity.startActivity(intent);
                return;
            default:
                LeaderboardManager instance = LeaderboardManager.getInstance();
                // The name is read at click time and isn't checked here; InputTextWatcher mode 0
                // keeps the button disabled until the text has at least 6 characters.
                String groupName = this.owner.groupNameInput.getText().toString();
                JsonObject dataRecord = new JsonObject();
                dataRecord.putString(groupName, "name");
                JsonObject dataRecord2 = new JsonObject();
                dataRecord2.put(dataRecord, "user_group");
                // The body nests the name, as {"user_group": {"name": ...}}, and is POSTed to
                // resorts/<resort id>/user_groups.
                instance.sendRequest(dataRecord2, util.StringUtils.concat("resorts/", AppManager.session.getResortIdentifier(), "/user_groups"), "POST");
                return;
        }
    }
}
