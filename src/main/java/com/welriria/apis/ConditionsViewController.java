/*
 * Builds a conditions report table whose sections come from a cells array. That array is loaded
 * from the propertyList plist when one was supplied, otherwise from the WeatherConditions config.
 * Each section's reportType, matched against the S_ constants, decides its header date, row count
 * and view holder, and row counts are read live from WeatherConditions' dataDict, values and
 * forecasts. The receiver reacts to forecast, conditions and settings broadcasts, and the refresh
 * menu item asks WeatherConditions to reload, showing a spinner that onPause clears. Taps act only
 * on video and web list rows, opening the chosen item's url.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.BULLER.R;
import app.core.AppManager;
import app.core.DateUtils;
import app.core.LiftStatusStore;
import app.core.WeatherConditions;
import json.JsonObject;
import json.JsonString;
import json.JsonArray;

import java.util.Date;

public class ConditionsViewController extends BaseTableFragment
{
    /**
     * Section descriptors: each is a dictionary read for reportType and, depending on type,
     * section, dateType, displayKey or rows.
     */
    private JsonArray sections;

    private final BroadcastReceiver receiver = new ControllerReceiver(this, 4);



    public static ConditionsViewController newInstance(JsonObject data) {
        ConditionsViewController c = new ConditionsViewController();
        c.args.putString("propertyList", data.stringForKey("propertyList"));
        return c;
    }








    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the fragment was built without the factory, or when the caller's data
        // had no propertyList.
        String config = args.getString("propertyList");
        if(config != null) {
            // The casts assume the plist root is a dictionary holding a cells array; any other
            // shape throws ClassCastException here.
            sections = (JsonArray) ((JsonObject) DateUtils.loadPlist(null, config)).objectForKey("cells");
        } else {
            sections = (JsonArray) WeatherConditions.getInstance().config.objectForKey("cells");
        }

        lFilter = new IntentFilter(WeatherConditions.forecastUpdatedAction);
        lFilter.addAction(WeatherConditions.conditionsUpdatedAction);
        lFilter.addAction(SettingsFragment.settingsChangedAction);
        lReceiver = receiver;

        // Table settings always come from the WeatherConditions config, even when the sections
        // came from a plist.
        configureFromDictionary(WeatherConditions.getInstance().config);
    }



    @Override
    public void onStart() {
        super.onStart();
        AppManager.logScreenView("Report", "Conditions");
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(com.welriria.BULLER.R.menu.generalrefresh_main, menu);
        pa.tintMenuIconsExcept(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The spinner is shown only when refresh(true) returns true; the showSpinner(null) call in
        // onPause clears it.
        if(item.getItemId() == com.welriria.BULLER.R.id.menu_generalrefresh){
            if(WeatherConditions.getInstance().refresh(true))
                AppManager.showSpinner("");
        }
        // Returning true for every item marks any selection as handled.
        return true;
    }


    @Override
    public void onPause() {
        // Clears a spinner left by a refresh before the fragment goes to the background.
        AppManager.showSpinner(null);
        super.onPause();
    }



    @Override
    public int numberOfSections() {
        return sections.items.size();
    }



    @Override
    public String titleForHeaderInSection(int section) {
        JsonObject dd = (JsonObject) sections.objectAtIndex(section);
        String title = dd.stringForKey("section");
        Date lastUpdated = null;
        // A section with no title never gets a header, whatever its report type.
        if(title == null) return null;

        // Picks the timestamp to append. Snow, current conditions and forecast use fixed
        // WeatherConditions keys, and lifts use the lift store's date. A bulletin header carries
        // no date and disappears when there is no bulletin. All other types, S_REPORT included,
        // use an optional dateType key.
        switch(dd.intForKey("reportType")) {
            case S_SNOW:
                lastUpdated = WeatherConditions.getInstance().getTimeFor("snowTime");
                break;
            case S_CURRENTCONDITIONS:
            case S_CURRENTCONDITIONS3:
                lastUpdated = WeatherConditions.getInstance().getTimeFor("conditionsTime");
                break;
            case S_IMAGE:
            case S_VIDEO:
            case S_CURRENTCONDITIONSTEXT:
            case S_WEBLIST:
            case S_WHEELCHAINS:
            case S_ACTIVITIES:
            default:
                // Example: an image cell (reportType 9) with a dateType key gets the time stored
                // under that key; without the key, the plain title is returned.
                if(dd.map.containsKey("dateType"))
                    lastUpdated = WeatherConditions.getInstance().getTimeFor(dd.stringForKey("dateType"));
                break;
            case S_LIFTS:
                lastUpdated = LiftStatusStore.getInstance().lastUpdatedDate;
                break;
            // Returns straight away, so the bulletin title never gets a date; this matches
            // numberOfRowsInSection giving 0 rows when no bulletin exists.
            case S_BULLETIN:
                if(WeatherConditions.getInstance().getBulletin() == null) {
                    return null;
                } else return title;
            case S_FORECAST:
                lastUpdated = WeatherConditions.getInstance().getTimeFor("forecastTime");
                break;
        }

        // A null date, whether the type has none or nothing is stored, leaves the title unchanged.
        if(lastUpdated != null)
            return DateUtils.titleWithDate(title, lastUpdated);
        else
            return title;
    }



    /**
     * Values of reportType in the cells config; they drive the switches in the header, row count,
     * holder and tap methods.
     */
    static final int S_SNOW = 0;
    static final int S_CURRENTCONDITIONS = 1;
    static final int S_REPORT = 2;
    static final int S_LIFTS = 3;
    static final int S_FORECAST = 4;
    static final int S_ACTIVITIES = 5;
    static final int S_VIDEO = 6;
    static final int S_WHEELCHAINS = 7;
    static final int S_WEBLIST = 8;
    static final int S_IMAGE = 9;
    static final int S_BULLETIN = 10;
    static final int S_CURRENTCONDITIONS3 = 11;
    static final int S_CURRENTCONDITIONSTEXT = 12;



    @Override
    public int viewTypeAt(IndexPath ip) {
        // Every row in a section takes its section's reportType as the view type. Here reportType
        // must be stored as a JsonString, or the cast fails.
        return ((JsonString) ((JsonObject) sections.objectAtIndex(ip.section)).objectForKey("reportType")).intValue();
    }


    // Index of the first section whose report type matches, or -1
    private int sectionForViewType(int viewType) {
        int section = 0;
        for(JsonObject dd : (Iterable<JsonObject>) sections.items) {
            // Example: for cells with report types 0, 4 and 3, asking for 4 returns section 1.
            if(viewType == ((JsonString) dd.objectForKey("reportType")).intValue()) {
                return section;
            }
            section++;
        }
        return -1;
    }


    @Override
    public ItemViewHolder holderForType(int typeIdentifier) {
        // Holders built inline here inflate their layout without attaching it to recyclerView,
        // then disable the row view. Types without a case return null.
        switch(typeIdentifier) {
            case S_SNOW:
                return new ConditionsTitleRowHolder(this, 1);
            case S_CURRENTCONDITIONS:
                return new ConditionsTitleRowHolder(this, 0);
            case S_REPORT:
                return new ConditionsBinder(this, 0);
            case S_LIFTS: {
                View view = vInflater.inflate(R.layout.listrow_conditions_lifts, recyclerView, false);
                TextRowHolder2 holder = new TextRowHolder2(this, view);
                holder.label = (TextView) view.findViewById(R.id.v1_c_l);
                holder.controller = (TextView) view.findViewById(R.id.v2_c_l);
                view.setEnabled(false);
                return holder;
            }
            case S_FORECAST: {
                View view = vInflater.inflate(R.layout.listrow_conditions_forecast, recyclerView, false);
                // The forecast fields are wired by view id: icon, day, summary, and the min and
                // max labels with their values.
                TrackSummaryHolder holder = new TrackSummaryHolder(this, view);
                holder.pictures = (ImageView) view.findViewById(R.id.forecastIcon);
                holder.title = (TextView) view.findViewById(R.id.dayText);
                holder.metricNames = (TextView) view.findViewById(R.id.summaryText);
                holder.bestDays = (TextView) view.findViewById(R.id.minText);
                holder.metricValues = (TextView) view.findViewById(R.id.minValueText);
                holder.bestValues = (TextView) view.findViewById(R.id.maxText);
                holder.owner = (TextView) view.findViewById(R.id.maxValueText);
                view.setEnabled(false);
                return holder;
            }
            case S_VIDEO:
            case S_WEBLIST:
                return new ItemRowHolder(this, 2);
            case S_BULLETIN:
                return new BulletinRowHolder(this, 1);
            case S_CURRENTCONDITIONSTEXT: {
                View view = vInflater.inflate(R.layout.listrow_conditions_text, recyclerView, false);
                ListRowHolder3 holder = new ListRowHolder3(this, view);
                // Four parallel arrays, one slot per stack, filled from stack0 to stack3, p1 to p4
                // and v1 to v4.
                TextView[] labels = new TextView[4];
                holder.pictureOrValues = labels;
                TextView[] values = new TextView[4];
                holder.subtitleOrValues = values;
                RelativeLayout[] stacks = new RelativeLayout[4];
                holder.controllerOrRows = stacks;
                holder.title = (TextView) view.findViewById(R.id.title);
                stacks[0] = (RelativeLayout) view.findViewById(R.id.stack0);
                labels[0] = (TextView) view.findViewById(R.id.p1);
                values[0] = (TextView) view.findViewById(R.id.v1);
                stacks[1] = (RelativeLayout) view.findViewById(R.id.stack1);
                labels[1] = (TextView) view.findViewById(R.id.p2);
                values[1] = (TextView) view.findViewById(R.id.v2);
                stacks[2] = (RelativeLayout) view.findViewById(R.id.stack2);
                labels[2] = (TextView) view.findViewById(R.id.p3);
                values[2] = (TextView) view.findViewById(R.id.v3);
                stacks[3] = (RelativeLayout) view.findViewById(R.id.stack3);
                labels[3] = (TextView) view.findViewById(R.id.p4);
                values[3] = (TextView) view.findViewById(R.id.v4);
                view.setEnabled(false);
                return holder;
            }
        }
        return null;
    }



    /**
     * Static accessor that gives other classes the private sections array.
     */
    public static JsonArray getSections(ConditionsViewController c) {
        return c.sections;
    }



    /**
     * Returns the index of the first forecast cell, or -1 when the config has none.
     */
    public static int getForecastSection(ConditionsViewController c) {
        return c.sectionForViewType(S_FORECAST);
    }





    @Override
    public int numberOfRowsInSection(int section) {
        // dataDict is read again on every call, so the counts follow the latest conditions data.
        // areas is fetched for all types but used only by snow and current conditions.
        JsonObject dict = WeatherConditions.getInstance().dataDict;
        JsonObject dd = (JsonObject) sections.objectAtIndex(section);
        int maxlen = 0;
        JsonArray areas = dict.arrayForKey("areas");

        switch(dd.intForKey("reportType")) {
            case S_SNOW:
                // Snow rows equal the longest snow list across areas. Example: areas with 3 and 5
                // snow entries give 5 rows.
                for (JsonObject area : (Iterable<JsonObject>) areas.items) {
                    if (area.arrayForKey("snow").items.size() > maxlen) {
                        maxlen = area.arrayForKey("snow").items.size();
                    }
                }
                return maxlen;
            
            case S_CURRENTCONDITIONS:
                // Counts only areas whose temperature dictionary has a sourceKey. Example: of 4
                // areas, if one lacks temperature and one lacks sourceKey, the section has 2 rows.
                for(JsonObject area : (Iterable<JsonObject>)areas.items) {
                    if(!area.map.containsKey("temperature")) {
                        continue;
                    }
                    if(area.getObject("temperature").stringForKey("sourceKey") == null) {
                        continue;
                    }
                    maxlen++;
                }
                return maxlen;
            
            case S_REPORT:
                return 1;

            case S_FORECAST:
                return WeatherConditions.getInstance().forecasts.items.size();
            case S_VIDEO:
            case S_WEBLIST:
                // displayKey selects a dictionary in WeatherConditions values, and that
                // dictionary's webItems list gives the row count. A missing dictionary or list
                // breaks out to return 0.
                WeatherConditions cond = WeatherConditions.getInstance();
                String displayKey = dd.stringForKey("displayKey");
                JsonObject dcs = null;
                
                dcs = cond.values.getObject(displayKey);
                JsonArray webItems = dcs != null ? dcs.arrayForKey("webItems") : null;
                if(webItems != null) return webItems.items.size();
                break;
            
            case S_BULLETIN:
                if(WeatherConditions.getInstance().getBulletin() == null) {
                    return 0;
                } else return 1;

            case S_CURRENTCONDITIONSTEXT:
                return dict.arrayForKey("textSets").items.size();

            // Lifts, activities and every type without its own case take their row count from the
            // cell's rows key.
            default:
                return dd.intForKey("rows");
        }
        return 0;
    }






    @Override
    public void tappedAt(IndexPath ip) {
        JsonObject dd = (JsonObject) sections.objectAtIndex(ip.section);
        // Reads the report type through viewTypeAt, the same value the table used to pick this
        // row's holder.
        int reportType = viewTypeAt(ip);
        
        switch(reportType) {
            default:
                return;
            case S_VIDEO:
            case S_WEBLIST:
                WeatherConditions cond = WeatherConditions.getInstance();
                String displayKey = dd.stringForKey("displayKey");
                JsonObject dcs = null;
                
                // Same lookup as numberOfRowsInSection, so ip.row indexes the same webItems list
                // that produced the row count.
                dcs = cond.values.getObject(displayKey);
                JsonArray webItems = dcs != null ? dcs.arrayForKey("webItems") : null;

                JsonObject item = (JsonObject) webItems.objectAtIndex(ip.row);
                // Opens the item's url in a web view, with displayName as the title.
                pa.showFragment(WebViewController.newInstance(item.stringForKey("url"), item.stringForKey("displayName")));
                break;
        }
    }








}
