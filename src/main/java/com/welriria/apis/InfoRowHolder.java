/*
 * Binds one two-line table row: title in contentView, detail in callback, optional icon in holder.
 * The kind, fixed at construction, chooses which controller type it is cast to and how the record
 * is rendered: trails (0), contact actions (1), events (2), lifts (3) or profile fields (any
 * other). The controller must be the matching fragment type or the cast fails. Some kinds also set
 * whether the row is enabled.
 */
package com.welriria.apis;

import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.LiftStatusStore;
import app.core.EventRepository;
import json.JsonObject;

public final class InfoRowHolder extends TextRowHolder {
    public final int kind;
    public final BaseTableFragment controller;

    public InfoRowHolder(BaseTableFragment baseTableFragment, int i) {
        // The superclass always gets 0, whatever this holder's kind is.
        super(baseTableFragment, 0);
        this.kind = i;
        this.controller = baseTableFragment;
    }

    @Override
    public final void bind(IndexPath indexPath) {
        switch (this.kind) {
            case 0:
                TrailsViewController trailsViewController = (TrailsViewController) this.controller;
                JsonObject trail = trailsViewController.dictionaryForSectionRow(indexPath);
                ((TextView) this.contentView).setText(trail.getString("name"));
                String subtitle = trail.getString("subtitle");
                // With no subtitle, the trail's "hc_miles" is shown as a distance, in SI units
                // when the trail dictionary's "SIUnits" is true.
                if (subtitle == null) {
                    subtitle = DateUtils.formatDistance(trail.getString("hc_miles"), trailsViewController.trailDictionary.getBoolean("SIUnits"));
                }
                ((TextView) this.callback).setText(subtitle);
                ((ImageView) this.holder).setImageDrawable(AppManager.getDrawableNamed(trail.getString("image")));
                return;
            case 1:
                TextView textView = (TextView) this.callback;
                TextView textView2 = (TextView) this.contentView;
                SectionedContactAdapter sectionedContactAdapter = (SectionedContactAdapter) this.controller;
                // The section selects the contact record, and valueAt gives the field key this row
                // shows.
                JsonObject dataRecord = (JsonObject) sectionedContactAdapter.source.get(indexPath.section);
                String key = sectionedContactAdapter.valueAt(indexPath);
                // Each known key gets a fixed label and hint; a key not listed here leaves both
                // texts unchanged.
                if (key.equals("number")) {
                    textView2.setText("Phone.");
                    textView.setText(dataRecord.getString(key) + ".  Tap to place a call");
                } else if (key.equals("sms")) {
                    textView2.setText("Text Message");
                    textView.setText(dataRecord.getString(key) + ".  Tap to send message");
                } else if (key.equals("mailto")) {
                    textView2.setText("Email");
                    textView.setText(dataRecord.getString(key));
                } else if (key.equals("url")) {
                    textView2.setText("Web");
                    textView.setText("Go to web page");
                } else if (key.equals("online_ordering")) {
                    textView2.setText("Order Online");
                    textView.setText("Place Your Order");
                } else if (key.equals("rect")) {
                    textView2.setText("Map");
                    textView.setText("See location on base area map");
                } else if (key.equals("z_reservations")) {
                    textView2.setText("Reservations");
                    textView.setText("Make a reservation");
                } else if (key.equals("menu")) {
                    textView2.setText(dataRecord.getString("title"));
                    // A missing or empty "title" leaves the text empty, so the localized "menu"
                    // string is used instead.
                    if (textView2.getText().length() == 0) {
                        textView2.setText(sectionedContactAdapter.getString(R.string.menu));
                    }
                    textView.setText((CharSequence) null);
                } else if (key.equals("placeId")) {
                    textView2.setText("Google Maps");
                    textView.setText("Get directions from your current location");
                }
                // Phone and SMS rows are disabled when telephony is disabled; every other row
                // stays enabled.
                setEnabledState(!AppManager.telephonyDisabled || (!key.equals("number") && !key.equals("sms")));
                return;
            case 2:
                TextView textView3 = (TextView) this.callback;
                TextView textView4 = (TextView) this.contentView;
                JsonObject event = ((EventViewController) this.controller).dictionaryForSectionRow(indexPath);
                // The "titleFirst" config decides which line gets the event title and which gets
                // the display date.
                if (EventRepository.getInstance().config.getBoolean("titleFirst")) {
                    textView4.setText(event.getString("eventTitle"));
                    textView3.setText(event.getString("eventDisplayDate"));
                    return;
                } else {
                    textView4.setText(event.getString("eventDisplayDate"));
                    textView3.setText(event.getString("eventTitle"));
                    return;
                }
            case 3:
                LiftsViewController liftsViewController = (LiftsViewController) this.controller;
                ImageView imageView = (ImageView) this.holder;
                JsonObject lift = liftsViewController.dictionaryForSectionRow(indexPath);
                // liftImage is a drawable resource id, where 0 or less means no icon. status
                // indexes iconColors and statusNames, so it must be within both arrays.
                int liftImage = lift.getInt("liftImage");
                int status = lift.getInt("status");
                if (liftImage > 0) {
                    imageView.setImageDrawable(AppManager.instance.getDrawable(liftImage));
                    imageView.setColorFilter(LiftStatusStore.iconColors[status]);
                    imageView.setPadding(10, 10, 20, 10);
                } else {
                    imageView.setImageBitmap(null);
                }
                ((TextView) this.contentView).setText(DateUtils.formatName(lift.getString("name")));
                StringBuilder sb = new StringBuilder();
                // A difficulty, when present, replaces the status name at the start of the detail.
                if (lift.get("difficulty") != null) {
                    sb.append(lift.getString("difficulty"));
                } else {
                    sb.append(LiftStatusStore.statusNames[status]);
                }
                // Hours come from "liftHours" when present, else from "times". For example, status
                // 1 with hours "9-4" and wait "5 min" gives "<status name> 9-4.  5 min wait";
                // status 0 or 5 gives "<status name> (Hours 9-4)"; other statuses show no hours.
                String hours = lift.getString(lift.get("liftHours") == null ? "times" : "liftHours");
                if (hours != null && !hours.isEmpty()) {
                    if (status == 1) {
                        sb.append(" ".concat(hours));
                    } else if (status == 0 || status == 5) {
                        sb.append(" (Hours " + hours + ")");
                    }
                }
                if (status == 1) {
                    String waitTime = lift.getString("waitTime");
                    if (waitTime != null) {
                        sb.append(".  " + waitTime + " wait");
                    }
                }
                // The message is appended only when the key exists and its text is non-empty.
                if (lift.get("liftMessage") != null) {
                    String liftMessage = lift.getString("liftMessage");
                    if (!liftMessage.isEmpty()) {
                        sb.append(". ".concat(liftMessage));
                    }
                }
                boolean z = false;
                // The row is enabled only when the lift has "maps" or "url" to open.
                if (lift.get("maps") != null || lift.get("url") != null) {
                    z = true;
                }
                setEnabledState(z);
                ((TextView) this.callback).setText(sb);
                return;
            default:
                ProfileRowsAdapter profileRowsAdapter = (ProfileRowsAdapter) this.controller;
                // The row index selects the key from visibleRowKeys. "hf_slope" is retitled
                // "Gradient", other rows keep their current title, and the value is the user's
                // field for that key.
                String str = (String) profileRowsAdapter.visibleRowKeys.get(indexPath.row);
                if (str.equals("hf_slope")) {
                    ((TextView) this.contentView).setText("Gradient");
                }
                ((TextView) this.callback).setText(profileRowsAdapter.user.getString(str));
                // Profile rows are always disabled.
                setEnabledState(false);
                return;
        }
    }
}
