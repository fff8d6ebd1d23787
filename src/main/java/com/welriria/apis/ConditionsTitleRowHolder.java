/*
 * Binds a two-column conditions row from the shared WeatherConditions areas list, which is read
 * fresh on each bind. With row type 0 it shows one area's temperature and wind; with any other
 * type it shows the snow readings of the first two areas that report snow side by side. The
 * constructor inflates a layout with a title and two detail/value label pairs. It also records two
 * text sizes from the layout, so bind can move labels between a small and a large size whenever a
 * holder is reused. The row view is disabled at construction.
 */
package com.welriria.apis;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.WeatherConditions;
import json.JsonObject;
import json.JsonArray;

import com.welriria.BULLER.R;

public final class ConditionsTitleRowHolder extends ItemViewHolder {

    /**
     * Selects the bind branch: 0 shows area temperature and wind, and any other value shows snow
     * readings.
     */
    public final int rowType;

    public final TextView titleLabel;
    /**
     * Index 0 is the left detail/value pair and index 1 the right pair, in both the detail and
     * value arrays.
     */
    public final TextView[] detailLabels = new TextView[2];
    public final TextView[] valueLabels = new TextView[2];

    /**
     * Pixel sizes taken from the inflated layout: the small size is the title's and the large size
     * is the first detail label's.
     */
    public final float smallTextSize;
    public final float largeTextSize;

    public ConditionsTitleRowHolder(ConditionsViewController viewController, int rowType) {
        super(viewController, viewController.vInflater.inflate(R.layout.listrow_conditions_2_title, viewController.recyclerView, false));
        this.rowType = rowType;

        View itemView = this.itemView;
        titleLabel = itemView.findViewById(R.id.title);
        RelativeLayout itemLayout0 = itemView.findViewById(R.id.stack0);
        detailLabels[0] = itemView.findViewById(R.id.p1);
        valueLabels[0] = itemView.findViewById(R.id.v1);
        RelativeLayout itemLayout1 = itemView.findViewById(R.id.stack1);
        detailLabels[1] = itemView.findViewById(R.id.p2);
        valueLabels[1] = itemView.findViewById(R.id.v2);

        // getTextSize returns pixels, which is why every later setTextSize passes COMPLEX_UNIT_PX.
        // Capturing the sizes here, before any bind resizes labels, keeps the layout defaults as
        // the reference values.
        smallTextSize = titleLabel.getTextSize();
        largeTextSize = detailLabels[0].getTextSize();

        itemView.setEnabled(false);
    }

    @Override
    public void bind(IndexPath indexPath) {
        int rowType = this.rowType;

        switch (rowType) {
            case 0:
                {
                    // indexPath.row indexes the areas list directly, so row n shows the nth area.
                    // Its temperature record is read unconditionally, while wind may be null and
                    // selects the layout below.
                    JsonArray areas = WeatherConditions.getInstance().dataDict.getList("areas");
                    JsonObject area = areas.getRecord(indexPath.row);
                    JsonObject temp = area.getRecord("temperature");
                    JsonObject wind = area.getRecord("wind");

                    // Counts areas that carry a temperature record. For example, three areas of
                    // which two have temperature give 2, so each row shows its area name as a
                    // title and uses the large text. A single such area hides the title and uses
                    // the small text.
                    int areaCount = 0;
                    for (Object section : areas.items) {
                        if (((JsonObject) section).map.containsKey("temperature")) {
                            areaCount++;
                        }
                    }

                    //? each area has pairs of temp and wind; some may be missing
                    TextView titleLabel = this.titleLabel;
                    TextView[] detailLabels = this.detailLabels;
                    TextView[] valueLabels = this.valueLabels;

                    if (areaCount > 1) {
                        titleLabel.setVisibility(View.VISIBLE);
                        titleLabel.setText(area.getRecord("areaName").getString("value"));
                        detailLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        valueLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        detailLabels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        valueLabels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                    }
                    else {
                        titleLabel.setVisibility(View.GONE);
                        detailLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        valueLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        detailLabels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        valueLabels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    }

                    // With wind, the left pair shows temperature and the right pair shows wind.
                    // Without wind, the temperature name stays in the left detail label, while its
                    // value moves to the right-aligned right value label so the one reading spans
                    // the row.
                    if (wind != null) {
                        detailLabels[0].setText(temp.getString("displayName"));
                        detailLabels[1].setText(wind.getString("displayName"));
                        valueLabels[0].setText(WeatherConditions.getInstance().getDisplayValue(temp));
                        valueLabels[1].setText(WeatherConditions.getInstance().getDisplayValue(wind));
                    }
                    else {
                        detailLabels[0].setText(temp.getString("displayName"));
                        detailLabels[1].setText(null);
                        valueLabels[0].setText(null);
                        valueLabels[1].setGravity(Gravity.RIGHT);
                        valueLabels[1].setText(WeatherConditions.getInstance().getDisplayValue(temp));
                    }
                    break;
                }

            default:
                {
                    // Snow branch: indexPath.row picks the same entry index in each of up to two
                    // areas' snow lists.
                    JsonArray areas = WeatherConditions.getInstance().dataDict.getList("areas");
                    String areaName1 = null;
                    String areaName2 = null;
                    JsonObject snow1 = null;
                    JsonObject snow2 = null;

                    // Walks the areas in order and skips those with an empty snow list. It takes
                    // the entry at indexPath.row from the first area that has snow, then from the
                    // second, and stops there. Example: areas A (no snow), B (2 entries) and C (3
                    // entries) with row 1 give snow1 = B[1] and snow2 = C[1].
                    area: for (Object item : areas.items) {
                        JsonObject area = (JsonObject) item;
                        JsonArray snowList = area.getList("snow");
                        if (snowList.items.size() > 0) {
                            if (snow1 == null) {
                                areaName1 = area.getRecord("areaName").getString("value");
                                snow1 = snowList.getRecord(indexPath.row);
                            }
                            else {
                                areaName2 = area.getRecord("areaName").getString("value");
                                snow2 = snowList.getRecord(indexPath.row);
                                break area;
                            }
                        }
                    }

                    // the first two areas with snow reports are shown side by side
                    String snowValue2 = snow2 != null ? WeatherConditions.getInstance().formatSnow(snow2.getString("value")) : null;
                    TextView titleLabel = this.titleLabel;
                    TextView[] detailLabels = this.detailLabels;
                    TextView[] valueLabels = this.valueLabels;

                    // A missing second reading, or one that formats to an empty string, gives a
                    // single-column row. The title is hidden, the reading's name goes in the left
                    // detail label, and its formatted value goes in the right-aligned right value
                    // label; area names are not shown.
                    if (snowValue2 == null || snowValue2.isEmpty()) {
                        titleLabel.setVisibility(View.GONE);
                        detailLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        valueLabels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        detailLabels[0].setText(snow1.getString("displayName"));
                        detailLabels[1].setText(null);
                        valueLabels[0].setText(null);
                        valueLabels[1].setGravity(Gravity.RIGHT);
                        valueLabels[1].setText(WeatherConditions.getInstance().formatSnow(snow1.getString("value")));
                    }
                    else {
                        // In two-column mode the reading's name becomes the title, each column is
                        // labeled with its area name, and the formatted values sit under those
                        // names.
                        titleLabel.setVisibility(View.VISIBLE);
                        titleLabel.setText(snow1.getString("displayName"));
                        detailLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        valueLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        detailLabels[0].setText(areaName1);
                        detailLabels[1].setText(areaName2);
                        valueLabels[0].setText(WeatherConditions.getInstance().formatSnow(snow1.getString("value")));
                        valueLabels[1].setText(snowValue2);
                    }
                    break;
                }
        }
    }
}
