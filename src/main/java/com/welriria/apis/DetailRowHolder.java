/*
 * Binds a shared title, detail and image row layout for several list screens. rowType chooses how
 * the controller is cast and where the data comes from: track export actions, leaderboard status
 * and preference rows, group members, track screen links, profile statistics, and, for any other
 * type, named web-list entries with icons. The constructor inflates one layout and keeps its two
 * labels and two images. bind then fills only the views that the chosen case needs. listController
 * and viewController hold the same fragment.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.AppPrefs;
import app.core.ProfileManager;
import json.JsonObject;
import json.DoubleValue;
import json.JsonArray;

import com.welriria.BULLER.R;

import java.util.GregorianCalendar;

public final class DetailRowHolder extends ItemViewHolder {

    /**
     * 0 through 4 select specific controller classes; any other value treats the controller as a
     * WebListViewController.
     */
    public final int rowType;

    public final BaseTableFragment listController;

    public final BaseTableFragment viewController;
    public final TextView titleLabel;
    public final TextView detailLabel;
    public final ImageView cellImage;
    public final ImageView accessoryImage;

    public DetailRowHolder(BaseTableFragment viewController, int rowType) {
        super(viewController, viewController.vInflater.inflate(R.layout.listrow_default_detail, viewController.recyclerView, false));
        this.rowType = rowType;
        this.listController = viewController;
        this.viewController = viewController;

        View itemView = this.itemView;

        titleLabel = itemView.findViewById(R.id.textLabel);

        detailLabel = itemView.findViewById(R.id.textDetail);
        cellImage = itemView.findViewById(R.id.cellImage);
        accessoryImage = itemView.findViewById(R.id.cellImageAccessory);
    }

    @Override
    public void bind(IndexPath indexPath) {
        final TextView title = this.titleLabel;
        final TextView detail = this.detailLabel;
        final ImageView image = this.cellImage;

        switch (rowType) {
            case 0:
                {
                    TrackDetailController controller = (TrackDetailController) listController;
                    // The controller's rowTypes array maps each row to an action code from 0 to 4,
                    // and any other code leaves the views untouched. Only code 4 also makes the
                    // accessory image clickable, with this holder as the listener, and shows the
                    // controller's more image.
                    switch (controller.rowTypes[indexPath.row]) {
                        case 0:
                            title.setText("View in Google Earth");
                            image.setImageResource(R.drawable.kmldoc);
                            break;
                        case 1:
                            title.setText("Email as KML Document");
                            image.setImageResource(R.drawable.kmldoc);
                            break;
                        case 2:
                            title.setText("Email as GPX Document");
                            image.setImageResource(R.drawable.map);
                            break;
                        case 3:
                            title.setText("Post Log to Leaderboard");
                            image.setImageResource(R.drawable.leaderboard_small);
                            break;
                        case 4:
                            title.setText("Post to Strava as Activity");
                            image.setImageResource(R.drawable.strava);
                            ImageView accessoryImage = this.accessoryImage;
                            accessoryImage.setOnClickListener(this);
                            accessoryImage.setImageDrawable(this.viewController.moreImage);
                            break;
                    }
                    break;
                }

            case 1:
                {
                    LeaderboardGroupsFragment controller = (LeaderboardGroupsFragment) listController;
                    // In section 0 the row at displayRow shows the sign-in status, and every other
                    // row shows a stored preference record.
                    if (indexPath.section == 0) {
                        if (indexPath.row == controller.displayRow) {
                            title.setText("Status");

                            // There are three states: signed in shows the profile display name in
                            // curly quotes; not signed in but holding an external id reports an
                            // access failure; otherwise the prompt depends on sharingMode.
                            if (LeaderboardManager.getInstance().isSignedIn()) {
                                String display_name = ProfileManager.getInstance().profileData.getString("display_name");
                                detail.setText("signed in as \u201C" + display_name + "\u201D");
                            }
                            else if (LeaderboardManager.getInstance().userExternalId != null) {
                                detail.setText("unable to access your data");
                            }
                            else {
                                detail.setText(controller.sharingMode ? "sign in to manage sharing" : "sign in to post scores");
                            }
                        }
                        else {
                            // The record stored under this key supplies a name, a values map and a
                            // numeric state.
                            JsonObject record = (JsonObject) AppPrefs.getXmlDocument("RT-LeaderboardHideUserName");
                            title.setText(record.getString("name"));

                            JsonObject values = (JsonObject) record.getValue("values");
                            DoubleValue state = (DoubleValue) record.getValue("state");

                            // the state's text form is the key into the values
                            int type = state.type;
                            String key;
                            // Type 0 uses the long text, type 1 the double text and type 2 the
                            // boolean text. So a long state of 1 looks up "1", a double state of 1
                            // looks up "1.0", and any other type throws IllegalStateException.
                            switch (type) {
                                case 0:
                                    key = String.valueOf(state.longValue);
                                    break;
                                case 1:
                                    key = String.valueOf(state.value);
                                    break;
                                case 2:
                                    key = String.valueOf(state.booleanValue());
                                    break;
                                default:
                                    throw new IllegalStateException(util.StringUtils.prefixed(type,
                                            "The NSNumber instance has an invalid type: "));
                            }
                            detail.setText(values.getString(key));
                        }
                    }
                    break;
                }

            case 2:
                {
                    GroupMembersController controller = (GroupMembersController) listController;
                    // Each row is the group's leadGroupMembers entry at indexPath.row, and member
                    // rows are disabled.
                    JsonObject row = (JsonObject) ((JsonArray) controller.group.getValue("leadGroupMembers")).get(indexPath.row);
                    setEnabledState(false);

                    StringBuilder text = new StringBuilder();
                    text.append(row.getString("display_name"));

                    String currentId = controller.group.getString("id");
                    String memberId = row.getString("id");

                    // "me" applies when the member's id equals the group record's id, and
                    // "manager" applies when is_owner is true. Both give "Name (me, manager)", one
                    // gives "Name (me)" or "Name (manager)", and neither gives no parentheses.
                    String me = currentId.equals(memberId) ? "me" : null;
                    String owner = row.getBoolean("is_owner") ? "manager" : null;

                    if (me != null || owner != null) {
                        text.append(" (");
                        if (owner == null) {
                            text.append(me);
                        }
                        else {
                            if (me == null) {
                                text.append(owner);
                            }
                            else {
                                text.append(me + ", " + owner);
                            }
                        }

                        text.append(")");
                    }

                    title.setText(text.toString());

                    String status = row.getString("status");
                    // A pending invitation reads "invited"; otherwise is_sharing_location chooses
                    // between "sharing" and "active".
                    if (status.equals("PENDING_USER_ACCEPTANCE")) {
                        detail.setText("invited");
                    }
                    else {
                        detail.setText(row.getBoolean("is_sharing_location") ? "sharing" : "active");
                    }
                    break;
                }

            case 3:
                {
                    TrackViewController trackViewController = (TrackViewController) listController;

                    JsonObject row = trackViewController.dictionaryForSectionRow(indexPath);
                    String cellIdentifier = row.getString("cellIdentifier");

                    // Only these two identifiers set a title, and any other identifier leaves the
                    // title as it was.
                    switch (cellIdentifier) {
                        case "leaderboard":
                            title.setText("Leaderboard");
                            break;
                        case "tips":
                            title.setText("Important Tips on Tracking");
                            break;
                        default:
                    }
                    break;
                }

            case 4:
                {
                    ProfileRowsAdapter controller = (ProfileRowsAdapter) listController;
                    JsonObject user = controller.user;
                    // visibleRowKeys maps the row to a statistic key, which is also the field read
                    // from the user record; controller.loaded is passed to the distance and
                    // vertical formatters.
                    String id = (String) controller.visibleRowKeys.get(indexPath.row);

                    if (id.equals("hasPath")) {
                        title.setText("Map");
                        detail.setText(null);
                    }
                    else if (id.equals("ha_elevation")) {
                        title.setText("Elevation");
                        detail.setText(DateUtils.formatVertical(user.getDouble(id), controller.loaded));
                    }
                    else if (id.equals("hb_verticalRise")) {
                        title.setText("Rise/Fall");
                        detail.setText(DateUtils.formatVertical(user.getDouble(id), controller.loaded));
                    }
                    else if (id.equals("hc_miles")) {
                        title.setText("Distance");
                        detail.setText(DateUtils.formatDistance(user.getString(id), controller.loaded));
                    }
                    else if (id.equals("he_difficulty")) {
                        title.setText("Difficulty");
                        detail.setText(user.getString(id));
                    }
                    else if (id.equals("hd_minutes")) {
                        title.setText("Duration");
                        String value = user.getString(id);

                        // The value is read as one number or two (a range) of minutes, and the
                        // first number chooses the unit for both. Above 1440 minutes the unit is
                        // days, from 60 minutes hours, and otherwise minutes, printed with %.2g to
                        // two significant digits. Examples: "90-120" gives "1.5-2.0 hours", "30"
                        // gives "30 minutes", 1440 gives "24 hours", and 2000 gives "1.4 days".
                        if (value != null) {
                            float first = 0.0f;
                            float last = 0.0f;
                            float[] parts = DateUtils.parseNumbers(value);
                            if (parts.length > 0) {
                                first = parts[0];
                                if (first > 0.0f) {
                                    if (parts.length > 1) {
                                        last = parts[1];
                                    }
                                    String units;
                                    if (first > 24 * 60) {
                                        first /= (24.0f * 60.0f);
                                        last /= (24.0f * 60.0f);
                                        units = "days";
                                    }
                                    else if (first >= 60.0f) {
                                        first /= 60.0f;
                                        last /= 60.0f;
                                        units = "hours";
                                    }
                                    else {
                                        units = "minutes";
                                    }

                                    // A missing or zero second number prints only the first value.
                                    // A null value, no numbers, or a first value of zero or less
                                    // all produce an empty string.
                                    if (last > 0.0f) {
                                        value = String.format("%.2g-%.2g %s", first, last, units);
                                    }
                                    else {
                                        value = String.format("%.2g %s", first, units);
                                    }
                                }
                                else {
                                    value = "";
                                }
                            }
                            else {
                                value = "";
                            }
                        }
                        else {
                            GregorianCalendar calendar = DateUtils.calendar;
                            value = "";
                        }
                        detail.setText(value);
                    }

                    // Only the map row stays enabled, so the statistic rows are disabled.
                    setEnabledState(id.equals("hasPath"));
                    break;
                }

            default:
                {
                    WebListViewController controller = (WebListViewController) listController;
                    JsonObject section = controller.dictionaryForSectionRow(indexPath);
                    title.setText(section.getString("name"));

                    // Template-icon lists tint the named image with the theme color; otherwise the
                    // named drawable is used untinted.
                    if (WebListViewController.isTemplateIcons(controller)) {
                        image.setImageDrawable(AppManager.getTintedDrawableNamed(AppManager.instance.getColor(R.color.themeColor), section.getString("image")));
                    }
                    else {
                        image.setImageDrawable(AppManager.getDrawableNamed(section.getString("image")));
                    }
                    break;
                }
        }
    }
}
