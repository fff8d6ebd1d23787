/*
 * Dispatches a dialog button press to one action, chosen by kind, and casts target and payload to
 * the types that action expects. Kinds 0 and 1 cancel a pending delete in a groups list or a
 * member list. Kind 2 leaves a group and kind 3 starts an activity. Any other kind builds and
 * sends a push notification inviting devices to share their location with the current sharing
 * group. The button index is never read, so the same action runs whichever button the listener is
 * attached to.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.PushManager;
import app.main.MainActivity;
import util.StringUtils;

import com.welriria.BULLER.R;

public final class ActionClickListener2 implements DialogInterface.OnClickListener
{
   /**
    * Selects the branch in onClick, and any value outside 0 to 3 falls to the invitation branch.
    * Callers must pair it with target and payload of the matching types, or the casts in onClick
    * throw ClassCastException.
    */
   public final int kind;
   public final Object target;
   /**
    * Its type depends on kind: an IndexPath for 0 and 1, a JSON record with an id field for 2, an
    * Intent for 3, and a JSON array of devices otherwise.
    */
   public final Object payload;

   public ActionClickListener2(Object target, Object payload, int kind)
   {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void onClick(DialogInterface dialog, int buttonIndex)
   {
      switch (kind) {
         default:
            // invite the given devices to share their location with the group
            final LeaderboardManager lMgr;
            final String bodyString;
            final String urlPath;
            final PushManager pushMgr;
            final json.JsonArray devices;

            lMgr = (LeaderboardManager)target;
            // The message joins the sender's display name, the resort name and the group name. If
            // getString returns null, string concatenation inserts the word null into the text.
            bodyString = lMgr.currentUser.getString("display_name")
                                    + " has invited you to share your location at "
                                    + AppManager.session.getResortName()
                                    + " with group “"
                                    + lMgr.sharingGroup.getString("group_name") + "”";
            urlPath = StringUtils.concat(AppManager.appContext.getString(R.string.app_urlScheme),
                                       "://leaderboard/?sharedGroup=",
                                       lMgr.sharingGroup.getString("group_id"));
            pushMgr = PushManager.getInstance();
            devices = (json.JsonArray)payload;
            // An empty device list sends nothing, so no request goes out without recipients.
            if (devices.items.size() > 0) {
               final json.JsonObject content;
               final json.JsonObject notification;
               final json.JsonArray platforms;
               final json.JsonArray notifications;
               final json.JsonObject request;
               final json.JsonObject body;

               content = new json.JsonObject();
               notification = new json.JsonObject();
               platforms = new json.JsonArray(2);
               // The json helpers take the value first and the key second, so this sets content.en
               // to the invitation text.
               content.putString(bodyString,"en");
               platforms.add(new json.DoubleValue(1));
               platforms.add(new json.DoubleValue(3));
               notification.putString("now","send_date");
               notification.putString("true","ignore_user_timezone");
               notification.put(content,"content");
               notification.put(devices,"devices");
               notification.put(new json.DoubleValue(0),"android_priority");
               notification.put(platforms,"platforms");
               notification.putString("Share Your Location","ios_title");
               notification.putString("Share Your Location","android_header");
               notification.putString(urlPath,"link");
               notifications = new json.JsonArray(1);
               notifications.add(notification);
               request = new json.JsonObject();
               // The envelope carries the push manager's auth token, the production code from the
               // session config's pushCode entry and the one-element notifications list, all
               // wrapped under a top-level request key.
               request.putString(pushMgr.authToken,"auth");
               request.putString(((json.JsonObject)AppManager.session.config.get("pushCode")).getString("productionCode"),
                                 "application");
               request.put(notifications,"notifications");
               body = new json.JsonObject();
               body.put(request,"request");
               pushMgr.sendRequest(body,"https://api.pushwoosh.com/json/1.3/createMessage");
            }
            break;

         case 0:
            ((LeaderboardGroupsFragment)target).cancelDelete((IndexPath)payload);
            break;

         case 1:
            ((GroupMembersController)target).cancelDelete((IndexPath)payload);
            break;

         case 2:
            // Leaves the group held by the member controller, using the id field of the payload
            // record as the member id.
            LeaderboardManager.getInstance().leaveGroup(((GroupMembersController)target).group,
                                                        ((json.JsonObject)payload).getString("id"));
            break;

         case 3:
            ((MainActivity)target).startActivity((Intent)payload);
            break;
      }
   }

}
