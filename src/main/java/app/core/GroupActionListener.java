package app.core;

import android.content.DialogInterface;

import json.JsonObject;

/**
 * Dialog button listener that runs a group action on the given item. Kind 0 leaves the group named
 * by the item's "id". Any other kind activates a membership from the item's "group_id" and "id".
 * Which button was pressed is ignored.
 */
public final class GroupActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final LeaderboardManager client;
    public final JsonObject item;

    public GroupActionListener(LeaderboardManager client, JsonObject item, int kind) {
        this.kind = kind;
        this.client = client;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind){
            case 0:
                JsonObject jsonObject = this.item;
                String id = jsonObject.getString("id");

                this.client.leaveGroup(jsonObject, id);

                break;
            default:
                jsonObject = this.item;
                String groupId = jsonObject.getString("group_id");
                id = jsonObject.getString("id");

                // Passes a null callback, so any result of the activation is not reported back
                // through this listener.
                this.client.activateGroupMembership(groupId, id, null);
                break;
        }
    }
}
