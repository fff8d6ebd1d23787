/*
 * Builds a scrolling strip of child cells, vertical or horizontal, from the dictionary's buttons
 * array, with a divider between neighbouring cells. The constructor picks the layout from
 * scrollVertical, styles the upper and lower titles, and calls update(null). For the CamImageCell
 * button type it also registers for webcam updates, and each update resizes the button list to the
 * webcam count. setCells then tears down and rebuilds every child cell. Each cell is created by
 * reflection from its type name and given a click listener that can open a page, a web view or the
 * emergency dialog.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;

import com.welriria.BULLER.R;
import com.welriria.apis.WebViewController;
import com.welriria.core.ScrollingCellView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.WebcamManager;

public class ScrollingCell extends HomeCell {
    public static final String kHomeCellLowerTitle = "lowerTitle";
    public static final String kHomeCellButtonHeight = "buttonHeight";
    public static final String kHomeCellButtonWidth = "buttonWidth";
    public static final String kHomeCellButtonsFitHeight = "fitHeight";
    public static final String kHomeCellButtonsFitWidth = "fitWidth";
    public static final String kHomeCellScrollVertical = "scrollVertical";
    public static final String kHomeCellButtonRelWidth = "buttonRelWidth";
    public static final String kHomeCellItemSeparation = "itemSeparation";
    public static final String kHomeCellButtons = "buttons";

    public ScrollingCellView contentView;
    JsonArray buttonArray;
    boolean isVertical;
    String allCellsType;
    ArrayList<HomeCell> cells;
    long lastClickTime;
    public ScrollingCell(Context context) {
        super(context);
    }

    public ScrollingCell(Context context, JsonObject d) {
        super(context, d.getBoolean(kHomeCellScrollVertical) ? R.layout.cell_scrolling_vertical : R.layout.cell_scrolling, d);
        TextView lowerTitle;

        lowerTitle = findViewById(R.id.bottomTitle);
        contentView = findViewById(R.id.scrollContentView);

        if (d.get("title") != null)
            formatTitle(title, "title");

        if (d.get(kHomeCellLowerTitle) != null)
            formatTitle(lowerTitle, kHomeCellLowerTitle);

        // A single titleBackgroundColor applies to both titles.
        if (d.map.containsKey("titleBackgroundColor")) {
            int bgClr = DateUtils.parseColor(d.getString("titleBackgroundColor"));
            title.setBackgroundColor(bgClr);
            lowerTitle.setBackgroundColor(bgClr);
        }
        isVertical = d.getBoolean(kHomeCellScrollVertical);

        buttonArray = (JsonArray) dictionary.get(kHomeCellButtons);

        allCellsType = dictionary.getString("buttonType");
        if ("CamImageCell".equals(allCellsType)) {
            filter.addAction(WebcamManager.camsUpdatedAction);

            AppManager.broadcastManager.registerReceiver(receiver, filter);
        }
        update(null);
    }

    @Override
    public void unregister() {
        for (HomeCell c : cells)
            c.unregister();
        AppManager.broadcastManager.unregisterReceiver(receiver);

    }

    @Override
    public void update(Intent intent) {
        if ("CamImageCell".equals(allCellsType)) {
            JsonArray cams = WebcamManager.getInstance().cams;
            // one button per webcam, at least two
            int numCams = Math.max(cams.items.size(), 2);

            // Missing buttons are copies of the first, each tagged with its index: with five cams
            // and one button, the copies get camIndex 1 to 4. Extra buttons are dropped from the
            // end, and shortName is removed from every button.
            while (buttonArray.items.size() < numCams) {
                JsonObject camInfo = (JsonObject) buttonArray.get(0).copy();
                camInfo.put(new DoubleValue(buttonArray.items.size()), "camIndex");

                buttonArray.add(camInfo);
            }
            while (buttonArray.items.size() > numCams)
                buttonArray.remove(buttonArray.items.size() - 1);
            for (Object button : buttonArray.items) {
                ((JsonObject) button).remove("shortName");
            }
        }
        setCells();
    }

    private void setCells() {
        // All views and old child cells are dropped first. Each old cell is unregistered so its
        // receiver does not stay registered after it leaves the list.
        contentView.removeAllViews();
        if (cells != null)
            for (HomeCell c : cells)
                c.unregister();
        cells = new ArrayList<>(30);

        for (Object item : buttonArray.items) {
            JsonObject button = (JsonObject) item;
            // A divider goes before every cell except the first one built, so n buttons give n
            // minus 1 dividers. Each divider takes its header from the button that follows it.
            if (cells.size() > 0) {
                JsonObject dict = (JsonObject) button.get("header");
                HomeDivider d = new HomeDivider(fragmentLookup, dict, isVertical);

                contentView.addView(d);
            }
            try {
                String buttonCellClass = button.getString("cellType");
                // A button's own cellType overrides buttonType; when neither is set, a SimpleCell
                // is built.
                if (buttonCellClass == null)
                    buttonCellClass = allCellsType;

                HomeCell cell;
                if (buttonCellClass != null) {
                    // The type name must match a class in com.welriria.cells that has a public
                    // (Context, JsonObject) constructor, for example FlexCell. Otherwise the
                    // exception is logged and the button is skipped without a cell, though its
                    // divider has already been added.
                    Class<?> cellClass = Class.forName("com.welriria.cells." + buttonCellClass);
                    Constructor<?> cellConstructor = cellClass.getConstructor(new Class[]{Context.class, JsonObject.class});

                    cell = (HomeCell) cellConstructor.newInstance(new Object[]{fragmentLookup, button});
                } else {
                    cell = new SimpleCell(fragmentLookup, button);
                }
                cell.button.setOnClickListener(new CellClickListener(this, button));
                contentView.a(cell);
                cells.add(cell);
            } catch (Exception e) {
                Log.e("++++", "Can't load scrolling buttons");
            }
        }
    }

    /**
     * Applies separationFactor to every divider and colours each divider's line according to the
     * child that follows it.
     */
    public void configureSeparator(float separationFactor) {
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof HomeDivider) {
                // A divider not followed by a cell, or whose next cell has no header, gets a
                // transparent line.
                View next = i + 1 < count ? contentView.getChildAt(i + 1) : null;
                JsonObject dict = next instanceof HomeCell ? (JsonObject) ((HomeCell) next).dictionary.get("header") : null;
                HomeDivider d = (HomeDivider) child;
                d.line.setBackgroundColor(dict == null ? Color.TRANSPARENT : tintColor);
                d.setSize(separationFactor);
            }
        }
    }

    /**
     * A button that matches a page opens that page. Otherwise an action of emergency shows the
     * dialog, any other action does nothing, and a button with no action opens its url in a web
     * view titled with shortName.
     */
    private void launchFragment(JsonObject button) {
        int pageIndex;
        pageIndex = fragmentLookup.findPageIndex(button);
        Fragment fragment = null;
        if (pageIndex >= 0) {
            fragment = fragmentLookup.createPageFragment((JsonObject) fragmentLookup.pageList.get(pageIndex));
        } else {
            if (button.getString("action") != null) {
                if (button.getString("action").equals("emergency"))
                    fragmentLookup.showEmergencyDialog();
            } else {
                fragment = WebViewController.newInstance(button.getString("url"), button.getString("shortName"));
            }
        }
        if (fragment != null)
            fragmentLookup.showFragment(fragment);
    }

    /**
     * A static entry point that forwards to the private launchFragment of the given cell.
     */
    public static void startFragment(ScrollingCell cell, JsonObject button) {
        cell.launchFragment(button);
    }
}
