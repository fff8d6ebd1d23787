/*
 * Binds either a season summary row of up to four metrics or a forecast day row, chosen by the
 * mode. The seven public slots hold arrays of views for the summary and single views for the
 * forecast, so bind casts each slot according to the mode. The summary path reads the row's key
 * list from the TrackViewController and fills each metric column from TrackLogManager's all-time
 * stats. The forecast path reads the day's entry and icon from WeatherConditions. The constructor
 * that takes a view sets mode 1 and assigns none of the slots itself.
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.TrackLogManager;
import app.core.TrackingState;
import app.core.WeatherConditions;
import json.JsonObject;
import json.JsonArray;

import com.welriria.BULLER.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class TrackSummaryHolder extends ItemViewHolder {

    // 0: season summary row, 1: forecast day row; the slots below hold different views per mode
    public final int mode;
    /**
     * The TrackViewController in mode 0; the max-temperature TextView in mode 1.
     */
    public Object owner;
    /**
     * Four ImageViews in mode 0; the single forecast icon view in mode 1.
     */
    public Object pictures;
    /**
     * Four metric-name views in mode 0; the forecast summary text in mode 1.
     */
    public Object metricNames;
    /**
     * Four best-day labels in mode 0; the Min: label in mode 1.
     */
    public Object bestDays;
    /**
     * Four season-total views in mode 0; the min-temperature view in mode 1.
     */
    public Object metricValues;
    /**
     * Four best-value views in mode 0; the Max: label in mode 1.
     */
    public Object bestValues;
    public TextView title;

    public TrackSummaryHolder(BaseTableFragment controller, View view) {
        super(controller, view);
        this.mode = 1;
    }

    @Override
    public final void bind(IndexPath indexPath) {
        switch (this.mode) {
            case 0:
                {
                    TextView[] names = (TextView[]) this.metricNames;
                    TextView[] bests = (TextView[]) this.bestValues;
                    TextView[] values = (TextView[]) this.metricValues;
                    JsonObject record = ((TrackViewController) this.owner).dictionaryForSectionRow(indexPath);
                    TrackLogManager manager = TrackLogManager.INSTANCE;
                    String season = TrackLogManager.currentSeasonName();
                    DateFormat format;
                    // A season name starting with All adds the year to best-day dates; a single
                    // season shows only month and day.
                    if (season.startsWith("All")) {
                        format = new SimpleDateFormat("MMM d y");
                    } else {
                        format = new SimpleDateFormat("MMM d");
                    }

                    TrackingState stats = manager.allStats;
                    JsonArray keys = record.arrayForKey("keys");
                    int accentColor;
                    // The accent colour comes from the record when present, else from the theme
                    // colour, and it is applied to both the totals and the bests.
                    if (record.map.containsKey("accentColor")) {
                        accentColor = DateUtils.parseColor(record.stringForKey("accentColor"));
                    } else {
                        accentColor = AppManager.instance.getColor(R.color.themeColor);
                    }

                    this.title.setText(season.concat(" Summary"));
                    int size = keys.items.size();

                    // Column i is filled from key i, so the record's key list must hold at most
                    // four entries to fit the four-view arrays.
                    for (int index = 0; index < size; ++index) {
                        JsonObject key = (JsonObject) keys.objectAt(index);
                        ((ImageView[]) this.pictures)[index].setImageDrawable(AppManager.getDrawableNamed(key.stringForKey("image")));
                        // hideBest sets this column's best-day label and best value to GONE.
                        if (key.boolForKey("hideBest")) {
                            ((TextView[]) this.bestDays)[index].setVisibility(8);
                            bests[index].setVisibility(8);
                        }

                        values[index].setTextColor(accentColor);
                        bests[index].setTextColor(accentColor);
                        String type = key.stringForKey("type");
                        String best;
                        String bestDate;
                        // Each type pairs a season total with a best value and the date of that
                        // best. The date doubles as the sign that a best exists, so a null date
                        // leaves the best text empty.
                        if (type.equals("days")) {
                            names[index].setText("Days");
                            values[index].setText(String.format("%d", new Object[]{Integer.valueOf(stats.sessionCount)}));
                            best = null;
                            bestDate = null;
                        } else if (type.equals("vertical")) {
                            names[index].setText("Vertical");
                            values[index].setText(DateUtils.formatVertical(stats.speed, true));
                            if (stats.startTime != null) {
                                best = DateUtils.formatVertical(stats.distance, true);
                                bestDate = format.format(stats.startTime);
                            } else {
                                best = null;
                                bestDate = null;
                            }
                        } else if (type.equals("runs")) {
                            names[index].setText("Lifts/Runs");
                            values[index].setText(String.format("%d", new Object[]{Integer.valueOf(stats.state)}));
                            if (stats.endTime != null) {
                                // The flags count is shown as the best lift/run figure.
                                best = "" + stats.flags;
                                bestDate = format.format(stats.endTime);
                            } else {
                                best = null;
                                bestDate = null;
                            }
                        } else if (type.equals("distance")) {
                            names[index].setText("Distance");
                            // Both distance figures are divided by 1000 before formatDistance.
                            values[index].setText(DateUtils.formatDistance(stats.averageSpeed / 1000.0F, true));
                            if (stats.lastUpdate != null) {
                                best = DateUtils.formatDistance(stats.maxSpeed / 1000.0F, true);
                                bestDate = format.format(stats.lastUpdate);
                            } else {
                                best = null;
                                bestDate = null;
                            }
                        } else {
                            best = null;
                            bestDate = null;
                        }

                        if (best != null) {
                            // A best of 42 reads as 42 on, followed by the formatted date.
                            bests[index].setText(best + " on " + bestDate);
                        } else {
                            // Setting null clears any best text left from an earlier bind.
                            bests[index].setText(null);
                        }
                    }
                    return;
                }
            default:
                // Rows beyond the forecast list bind nothing and leave the views as they were.
                if (WeatherConditions.getInstance().forecasts.items.size() > indexPath.row) {
                    JsonObject forecast = WeatherConditions.getInstance().forecasts.getObject(indexPath.row);
                    // The icon array may be null or hold null entries, and either leaves the
                    // current image.
                    if (WeatherConditions.getInstance().forecastIcons != null) {
                        Drawable icon = WeatherConditions.getInstance().forecastIcons[indexPath.row];
                        if (icon != null) {
                            ((ImageView) this.pictures).setImageDrawable(icon);
                        }
                    }

                    ((TextView) this.bestDays).setText("Min:");
                    ((TextView) this.bestValues).setText("Max:");
                    if (forecast != null) {
                        this.title.setText(forecast.stringForKey("dayName"));
                        ((TextView) this.metricNames).setText(forecast.stringForKey("summary"));
                        // Decimals are shown unless the weather config sets hideForecastDecimal.
                        boolean showDecimal = !WeatherConditions.getInstance().config.boolForKey("hideForecastDecimal");
                        ((TextView) this.metricValues).setText(WeatherConditions.getInstance().formatTemp(forecast.stringForKey("min"), showDecimal));
                        ((TextView) this.owner).setText(WeatherConditions.getInstance().formatTemp(forecast.stringForKey("max"), showDecimal));
                    }
                }
                return;
        }
    }

    /**
     * Builds the summary row: it inflates the layout, makes a four-slot array for each kind of
     * per-metric view, and fills index i with the views whose ids end in i.
     */
    public TrackSummaryHolder(TrackViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_track_summary, controller.recyclerView, false));
        View view = this.itemView;
        this.mode = 0;
        this.owner = controller;
        ImageView[] pictureViews = new ImageView[4];
        this.pictures = pictureViews;
        TextView[] nameViews = new TextView[4];
        this.metricNames = nameViews;
        TextView[] bestDayViews = new TextView[4];
        this.bestDays = bestDayViews;
        TextView[] valueViews = new TextView[4];
        this.metricValues = valueViews;
        TextView[] bestValueViews = new TextView[4];
        this.bestValues = bestValueViews;
        this.title = (TextView) view.findViewById(R.id.title);
        RelativeLayout mainStack0 = (RelativeLayout) view.findViewById(R.id.mainStack0);
        RelativeLayout mainStack1 = (RelativeLayout) view.findViewById(R.id.mainStack1);
        RelativeLayout mainStack2 = (RelativeLayout) view.findViewById(R.id.mainStack2);
        RelativeLayout mainStack3 = (RelativeLayout) view.findViewById(R.id.mainStack3);
        RelativeLayout rightStack0 = (RelativeLayout) view.findViewById(R.id.rightStack0);
        RelativeLayout rightStack1 = (RelativeLayout) view.findViewById(R.id.rightStack1);
        RelativeLayout rightStack2 = (RelativeLayout) view.findViewById(R.id.rightStack2);
        RelativeLayout rightStack3 = (RelativeLayout) view.findViewById(R.id.rightStack3);
        pictureViews[0] = (ImageView) view.findViewById(R.id.picture0);
        pictureViews[1] = (ImageView) view.findViewById(R.id.picture1);
        pictureViews[2] = (ImageView) view.findViewById(R.id.picture2);
        pictureViews[3] = (ImageView) view.findViewById(R.id.picture3);
        nameViews[0] = (TextView) view.findViewById(R.id.metricName0);
        nameViews[1] = (TextView) view.findViewById(R.id.metricName1);
        nameViews[2] = (TextView) view.findViewById(R.id.metricName2);
        nameViews[3] = (TextView) view.findViewById(R.id.metricName3);
        bestDayViews[0] = (TextView) view.findViewById(R.id.bestDay0);
        bestDayViews[1] = (TextView) view.findViewById(R.id.bestDay1);
        bestDayViews[2] = (TextView) view.findViewById(R.id.bestDay2);
        bestDayViews[3] = (TextView) view.findViewById(R.id.bestDay3);
        valueViews[0] = (TextView) view.findViewById(R.id.metricValue0);
        valueViews[1] = (TextView) view.findViewById(R.id.metricValue1);
        valueViews[2] = (TextView) view.findViewById(R.id.metricValue2);
        valueViews[3] = (TextView) view.findViewById(R.id.metricValue3);
        bestValueViews[0] = (TextView) view.findViewById(R.id.bestValue0);
        bestValueViews[1] = (TextView) view.findViewById(R.id.bestValue1);
        bestValueViews[2] = (TextView) view.findViewById(R.id.bestValue2);
        bestValueViews[3] = (TextView) view.findViewById(R.id.bestValue3);
        // The whole summary row is disabled.
        view.setEnabled(false);
    }
}
