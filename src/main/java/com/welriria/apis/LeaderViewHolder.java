/*
 * Binds one leaderboard row. For section 0, the user's own row, it shows a sign-in placeholder
 * when nobody is signed in; otherwise it shows the record the LeaderViewController returns for the
 * index path. The order_by value in leaderboardParams picks which record fields fill the score,
 * days and tracks columns. The controller's column indexes decide which of those columns are
 * filled. A profile image comes from a file cache or is fetched with the stored auth token, with
 * initials shown in its place meanwhile.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.ImageSaver;
import app.core.RemoteLoader;
import app.core.AppPrefs;
import json.JsonObject;
import okhttp3.Request;

public final class LeaderViewHolder extends ItemViewHolder {

    public final TextView daysView;
    public final LeaderViewController controller;
    public final TextView rankView;
    public final ImageView iconView;
    public final TextView initialsView;
    public final TextView nameView;
    public final TextView metricView;
    public final TextView tracksView;
    public final TextView promptView;

    public LeaderViewHolder(LeaderViewController leaderViewController) {
        super(leaderViewController, leaderViewController.vInflater.inflate(R.layout.listrow_leader,
            leaderViewController.recyclerView, false));
        this.controller = leaderViewController;
        View v = this.itemView;
        this.rankView = (TextView) v.findViewById(R.id.rank);
        this.iconView = (ImageView) v.findViewById(R.id.icon);
        this.initialsView = (TextView) v.findViewById(R.id.initials);
        this.nameView = (TextView) v.findViewById(R.id.name);
        this.metricView = (TextView) v.findViewById(R.id.metric);
        this.daysView = (TextView) v.findViewById(R.id.days);
        this.tracksView = (TextView) v.findViewById(R.id.tracks);
        this.promptView = (TextView) v.findViewById(R.id.userPrompt);
        // Clips the profile photo to the icon view's outline.
        this.iconView.setClipToOutline(true);
        setEnabledState(false);
    }

    @Override
    public void bind(IndexPath indexPath) {
        int n = indexPath.section;
        // The local names are crossed with the fields: name holds daysView and days holds
        // nameView, so the display name lands in nameView and the second column in daysView.
        TextView name = this.daysView;
        TextView rank = this.rankView;
        TextView days = this.nameView;
        ImageView icon = this.iconView;
        TextView tracks = this.tracksView;
        TextView initials = this.initialsView;
        TextView prompt = this.promptView;
        TextView metric = this.metricView;
        // Without sign-in the own row becomes a placeholder: rank shows an ellipsis, the other
        // fields are cleared and the sign-in prompt is shown.
        if (n == 0 && !LeaderboardManager.getInstance().isSignedIn()) {
            days.setText("Me");
            prompt.setText("Sign in to post & see your stats");
            rank.setText("\u2026");
            initials.setText("??");
            metric.setText(null);
            name.setText(null);
            tracks.setText(null);
            icon.setImageBitmap(null);
            prompt.setVisibility(View.VISIBLE);
        } else {
            LeaderViewController leaderViewController = controller;
            JsonObject dictionary = LeaderViewController.recordForRow(leaderViewController, indexPath);
            // A null record leaves the row's views as they were; only the enabled state below is
            // updated.
            if (dictionary != null) {
                prompt.setVisibility(View.GONE);
                String metricName = LeaderboardManager.getInstance().leaderboardParams.getString("order_by");
                String displayName = dictionary.getString("display_name");
                // At access level 0 the privacy flags replace the name, and is_private wins over
                // force_hide_display_name.
                if (LeaderboardManager.getInstance().accessLevel == 0) {
                    if (dictionary.getBoolean("is_private"))
                        displayName = "Anonymous";
                    else if (dictionary.getBoolean("force_hide_display_name"))
                        displayName = "Name Hidden";
                }
                String tracksKey = "total_tracks";
                float leaderboardMetricScore;
                String column2;
                // Sorting by days or tracks reads the score from the first leaderboard filter's
                // field and moves the sorted total into that column; e.g. sorting by total_tracks
                // puts total in the tracks column and total_days_skied in the days column, while
                // other sort keys read the score from total.
                if (metricName.equals("total_days_skied")) {
                    metricName = LeaderboardManager.getInstance().leaderboardFilters.get(0).toString();
                    leaderboardMetricScore = dictionary.getFloat(metricName);
                    column2 = "total";
                } else if (metricName.equals("total_tracks")) {
                    metricName = LeaderboardManager.getInstance().leaderboardFilters.get(0).toString();
                    leaderboardMetricScore = dictionary.getFloat(metricName);
                    column2 = "total_days_skied";
                    tracksKey = "total";
                } else {
                    leaderboardMetricScore = dictionary.getFloat("total");
                    column2 = "total_days_skied";
                }
                String rankStr = dictionary.getString("rank");
                LeaderboardManager session = LeaderboardManager.getInstance();
                IndexPath indexPathCopy = new IndexPath(indexPath);
                Bitmap imageBitmap = null;
                if (dictionary.getBoolean("has_profile_image")) {
                    String uuid = dictionary.getString("urr_id");
                    // Cached under the user's urr_id; a file last modified five or more days ago
                    // counts as stale and is fetched again.
                    File file = new File(session.leaderImagesDir, uuid);
                    // use the cached profile image while it is fresh, otherwise fetch it again
                    if (!file.exists() || System.currentTimeMillis() >= file.lastModified() + AppManager.ONE_DAY_MS * 5L) {
                        // The request sends the RT-AppAuthToken preference as a bearer token, and
                        // this bind shows initials since the bitmap stays null.
                        String str2 = LeaderboardManager.baseUrl + util.StringUtils.concat("users/", uuid, "/profile_image");
                        Request.Builder builder = new Request.Builder();
                        builder.url(str2);
                        builder.header("Authorization", "Bearer " + AppPrefs.getString("RT-AppAuthToken"));
                        RemoteLoader.fetchCall(0, builder.build(), new ImageSaver(file, indexPathCopy, 0));
                    } else {
                        imageBitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                }
                String initialsValue = "";
                if (imageBitmap != null) {
                    icon.setImageBitmap(imageBitmap);
                    initials.setText(null);
                } else {
                    icon.setImageBitmap(null);
                    if (displayName != null) {
                        // Initials join all capture groups of the first initialsPattern match, or
                        // else of a fallbackInitialsPattern match from the start; if "zed" matched
                        // neither, its first letter would give "Z".
                        Matcher matcher = DateUtils.initialsPattern.matcher(displayName);
                        boolean found = matcher.find();
                        if (!found) {
                            matcher = DateUtils.fallbackInitialsPattern.matcher(displayName);
                            found = matcher.find(0);
                        }
                        if (found) {
                            int groupCount = matcher.groupCount();
                            for (int i = 1; i <= groupCount; i++) {
                                initialsValue = initialsValue + matcher.group(i);
                            }
                        } else if (displayName.length() > 0) {
                            initialsValue = displayName.substring(0, 1);
                        }
                    } else {
                        GregorianCalendar calendar = DateUtils.calendar;
                    }
                    // A null display name leaves the initials empty.
                    initials.setText(initialsValue.toUpperCase());
                }
                rank.setText(rankStr);
                String displayNameStr;
                // The own row always reads Me, whatever its display name.
                if (indexPath.section == 0) {
                    displayNameStr = "Me";
                } else {
                    displayNameStr = displayName;
                }
                days.setText(displayNameStr);
                // The score column is filled only when the controller has a metric column; its
                // unit depends on the metric field and DateUtils.useMetric.
                if (LeaderViewController.metricIndex(leaderViewController) >= 0) {
                    if (metricName.equals("total_distance_vertical")) {
                        // Vertical distance is treated as metres: 1000 becomes 3280.84 feet when
                        // not metric, truncates to 3280 and is formatted with the default locale's
                        // grouping, e.g. 3,280.
                        float b = DateUtils.useMetric ? leaderboardMetricScore : leaderboardMetricScore * 3.28084f;
                        long a = (long) b;
                        String me = (NumberFormat.getInstance().format(a));
                        metric.setText((me));
                    } else if (metricName.equals("total_distance_surface")) {
                        // Surface distance in metres becomes kilometres or miles with one decimal:
                        // 5000 gives 5.0, or 3.1 when not metric.
                        float b = leaderboardMetricScore / 1000.0f;
                        if (!DateUtils.useMetric)
                            b = b / 1.609344f;
                        metric.setText((String.format("%.1f", Float.valueOf(b))));
                    } else if (metricName.equals("speed_average") || metricName.equals("speed_max")) {
                        // Speeds are treated as metres per second: 10 becomes 36.0 km/h, or 22.4
                        // mph when not metric.
                        double b = leaderboardMetricScore * 3600.0f / 1000.0f;
                        if (!DateUtils.useMetric)
                            b = b / 1.609344;
                        metric.setText((String.format("%.1f", Double.valueOf(b))));
                    } else {
                        metric.setText("??");
                    }
                } else {
                    metric.setText(null);
                }
                // The days column is filled only when both days and tracks columns exist; with
                // only a days column the tracks view takes column2 instead.
                if (LeaderViewController.daysIndex(leaderViewController) >= 0 && LeaderViewController.tracksIndex(
                    leaderViewController) >= 0) {
                    name.setText(dictionary.getString(column2));
                }
                if (LeaderViewController.tracksIndex(leaderViewController) >= 0) {
                    tracks.setText(dictionary.getString(tracksKey));
                } else if (LeaderViewController.daysIndex(leaderViewController) >= 0) {
                    tracks.setText(dictionary.getString(column2));
                }
            }
        }
        // Runs on every path, placeholder included, so only own-row holders are enabled.
        setEnabledState(indexPath.section == 0);
    }
}
