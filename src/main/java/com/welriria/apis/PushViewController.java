/*
 * Shows push notifications in one of two modes, chosen once from the hideHeader argument: tab 0
 * lists recent messages grouped into sections from PushManager's tagSets, and tab 1 lists the
 * subscribable topics with toggles. In tab mode the header offers Recent Messages and Subscribed
 * Topics tabs; with hideHeader set the header is hidden and only topics show. On resume it
 * requests message history from the push service when the last fetch is over a minute old. It then
 * recomputes each topic's enabled flag from the notification permission, the tag bundle and, for
 * the basedistance topic, a preference and the geofence state.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import app.core.AppManager;
// app.core.DateUtils is named in full below, as DateUtils here is Android's.
import app.core.GeofenceManager;
import app.core.AppPrefs;
import app.core.PushManager;
import com.google.android.material.tabs.TabLayout;
import com.welriria.BULLER.R;
import json.JsonObject;
import json.JsonArray;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PushViewController extends BaseTableFragment
{
    /**
     * Shared day formatter giving the weekday, standalone month name and day of month, used for
     * section headers older than yesterday.
     */
    private final static SimpleDateFormat dayFormatter=new SimpleDateFormat("EEEE LLLL d");
    private final static SimpleDateFormat timeFormatter=new SimpleDateFormat("h:mm a");

    private final BroadcastReceiver receiver=new ControllerReceiver(this,16);

    private final Runnable refreshRunnable=new com.google.android.gms.common.api.internal.t0_2(1);

    public static PushViewController newInstance(JsonObject dataRec)
    {
        PushViewController controller= new PushViewController();
        controller.args.putString("pageTitle","Subscribed Topics");
        return controller;
    };

    public static Runnable getRefreshRunnable(PushViewController controller)
    {
        return controller.refreshRunnable;
    }

    public static SimpleDateFormat getTimeFormatter()
    {
        return timeFormatter;
    }

    /**
     * 0 for recent messages and 1 for topics; every table callback branches on it.
     */
    int activeTabIndex;

    private final OnTabSelectedListener headerListener=new TabSelectionListener(this, 0);

    public JsonObject dictionaryForSectionRow(IndexPath indexPath)
    {
        PushManager mgr=PushManager.getInstance();
        JsonArray tagSets=mgr.tagSets;
        // tagSets is an array of message arrays: the section picks one array, and the row picks a
        // message within it.
        JsonArray messagesList=(JsonArray)tagSets.objectAt(indexPath.section);
        JsonObject messageDict=(JsonObject) messagesList.objectAt(indexPath.row);
        return messageDict;
    }

    @Override
    public void tappedAt(IndexPath indexPath)
    {
        JsonObject msgDict=dictionaryForSectionRow(indexPath);
        Fragment controller= WebViewController.newInstance( msgDict.stringForKey("url") , msgDict.stringForKey("title") );
        pa.showFragment(controller);
    }

    @Override
    public String titleForFooterInSection(int section)
    {
        // In tab 0 a footer appears only under section 0, and only when that section's message
        // list is empty; it is formatted with the resort's display name. Tab 1 puts the topic
        // explanation under every section.
        String resortName= AppManager.session.getDisplayName();
        if (activeTabIndex==0)
        {
            if (section==0)
            {
                JsonArray messages=(JsonArray)PushManager.getInstance().tagSets.objectAt(0);
                if (messages.items.size()==0) return String.format(getString(R.string.recentMessageFooter), resortName);
            }
        } else
            return "Choose the topics on which the resort may send you messages." +
                    "\n\nWhen you choose “All topics while I'm near " + resortName + "”, " +
                    "and you are at or near " + resortName + ", " +
                    "you will receive all messages, regardless of your other topic settings.";
        return null;
    }

    @Override
    public ItemViewHolder holderForType(int type)
    {
        if (activeTabIndex==0)
            return new ContactPushRowHolder(this);
        else
            return new NotificationToggleHolder(this);
    }

    @Override
    public String titleForHeaderInSection(int section)
    {
        // A message section is labelled from the date of its first message: Today when isSameDay
        // accepts it with a null reference, Yesterday when it falls on the same day as the instant
        // one day ago, and the formatted day otherwise. Empty sections and the topics tab get no
        // header.
        if ( activeTabIndex==0 )
        {
            JsonArray messagesList=(JsonArray)PushManager.getInstance().tagSets.objectAt(section);
            if ( messagesList.items.size()>0 )
            {
                JsonObject messageDict=(JsonObject) messagesList.objectAt(0);

                Date payloadTime=messageDict.getDate("date");
                if ( app.core.DateUtils.isSameDay(null,payloadTime) )
                    return "Today";
                else {
                    // Subtracts exactly one day of milliseconds, so at 09:00 the reference instant
                    // is 09:00 on the day before.
                    Date yesterday=new Date(System.currentTimeMillis()- DateUtils.DAY_IN_MILLIS);
                    if (app.core.DateUtils.isSameDay(yesterday,payloadTime))
                        return "Yesterday";
                    else
                        return dayFormatter.format(payloadTime);
                }
            }
        }
        return null;
    }


    @Override
    public int numberOfSections()
    {
        if ( activeTabIndex==0 )
        {
            return PushManager.getInstance().tagSets.items.size();
        } else
            return 1;
    }

    @Override
    public int numberOfRowsInSection(int pickList)
    {
        if ( activeTabIndex==0 )
        {
            JsonArray sectionItems=(JsonArray)PushManager.getInstance().tagSets.objectAt(pickList);
            return sectionItems.items.size();
        } else
            return PushManager.getInstance().topics.items.size();
    }
    
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        
        resID= R.layout.fragview_push;

        isGrouped=true;
        lFilter=new IntentFilter(PushManager.pushHistoryAction);
        lReceiver=receiver;

        footersEnabled(true);

        // Fixed here for the fragment's life: hideHeader true gives the topics-only mode.
        activeTabIndex=( args.getBoolean("hideHeader") )? 1 : 0;
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstance )
    {
        View theView=super.onCreateView(inflater, container, savedInstance);

        View headerTab=theView.findViewById(R.id.headerGroup);

        // Topics-only mode hides the whole header group, so no tabs are created.
        if ( activeTabIndex==1 )
        {
            headerTab.setVisibility(View.GONE);

        } else
        {
            TabLayout tabs=(TabLayout) theView.findViewById(R.id.pushTab);
            Tab tab=tabs.newTab();
            tab.setText("Recent Messages");
            tabs.addTab(tab);
            tab= tabs.newTab();
            tab.setText("Subscribed Topics");
            tabs.addTab(tab);
            // The first tab is selected before the listener is added, so that initial selection
            // does not reach the listener.
            tabs.getTabAt(0).select();
            tabs.addOnTabSelectedListener(headerListener);
        }
        
        return theView;
    }

    @Override
    public void onPause()
    {
        AppManager.showSpinner(null);

        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        PushManager pushMgr=PushManager.getInstance();
        long threshold=System.currentTimeMillis()- DateUtils.MINUTE_IN_MILLIS;
        // Refetches only when the last push time is over a minute old; a fetch 30 seconds ago
        // gives a threshold earlier than it, so nothing is sent.
        if ( threshold>pushMgr.lastPushTime.getTime() )
        {
            if (AppManager.isNetworkAvailable())
            {
                JsonObject pushParams=(JsonObject) AppManager.session.config.objectForKey("pushCode");
                String pushCode=pushParams.stringForKey("productionCode");

                JsonObject payload=new JsonObject();
                JsonObject request=new JsonObject();
                // The JsonObject put calls take the value first and the key second. The request
                // carries the auth token, the session config's production push code as the search
                // value, and a limit of 15 messages.
                request.putString(pushMgr.authToken,"auth");
                request.put("applicationCode","searchBy");
                request.put(pushCode,"value");
                request.put(15,"limitMessages");
                payload.put(request,"request");
                pushMgr.sendRequest(payload,"https://cp.pushwoosh.com/json/1.3/getPushHistory");

                AppManager.showSpinner("");
            } else
                AppManager.showNoInternetAlert("Cannot retrieve messages");
        }

        PushManager pMgr=PushManager.getInstance();
        // Topic flags are recomputed only once a tag bundle exists; with notifications disallowed,
        // every topic is marked disabled.
        if (pMgr.tagsBundle!=null)
        {
            boolean notificationsAllowed=PushManager.notificationsAllowed();
            ArrayList<JsonObject> topics=pMgr.topics.items;
            for (JsonObject tdRec: topics)
            {
                String tag=tdRec.stringForKey("pw_notification_tag_name");
                boolean enabled=(notificationsAllowed);
                if (enabled)
                {
                    if ("basedistance".equals(tag))
                    {
                        // The basedistance topic is on only when the in-resort push preference is
                        // set and the geofence base state is not -1. Other topics are on when
                        // their tag's value in the bundle is above 0, with absent tags counting as
                        // 0.
                        enabled=AppPrefs.getTrailMapFlag("RT-InResortPushAllowed") &&
                                GeofenceManager.getInstance().baseState!=-1;
                    } else
                        enabled=pMgr.tagsBundle.getInt(tag,0)>0;
                }
                tdRec.put(enabled, "enabled");
            }
        }
    }

    @Override public void onStart()
    {
        super.onStart();

        AppManager.logScreenView("Report","Notifications");
    }
}
