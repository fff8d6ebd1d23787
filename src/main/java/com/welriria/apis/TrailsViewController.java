/*
 * Lists trails grouped into sections, loaded from the property list named by the propertyList
 * argument. onCreate loads it, sorts each group's trails and marks trails with path data with
 * hasPath. The table overrides then index sections, using each group's trails array as its rows. A
 * tap opens a web page when the trail has a url, and a profile screen otherwise. The options menu
 * offers an info note only when the plist defines iNote.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.TrailStatusManager;

import com.welriria.BULLER.R;

public class TrailsViewController extends BaseTableFragment
{
   String plist;
   /**
    * Parsed plist; its trailGroups array becomes sections, each with a name and a trails array.
    */
   json.JsonObject trailDictionary;
   json.JsonArray sections;

   /* BaseTableFragment overrides */

   @Override
   public int numberOfSections()
   {
      return sections.items.size();
   }

   @Override
   public int numberOfRowsInSection(int section)
   {
      json.JsonArray groups;

      groups = (json.JsonArray)((json.JsonObject)sections.get(section)).get("trails");
      return groups.items.size();
   }

   @Override
   public String titleForHeaderInSection(int section)
   {
      return (String)((json.JsonObject)sections.get(section)).getString("name");
   }

   @Override
   public ItemViewHolder holderForType(int viewType)
   {
      // Every row uses the same InfoRowHolder, whatever the view type.
      return new InfoRowHolder(this,0);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      json.JsonArray trailList;
      json.JsonObject trailIter;
      int tsect, trow, tsize, tcount;
      int section, needed;

      super.onCreate(savedInstanceState);
      plist = args.getString("propertyList");
      trailDictionary = (json.JsonObject)DateUtils.loadPlist(null,plist);
      sections = (json.JsonArray)trailDictionary.get("trailGroups");

      for (tsect = 0, tsize = sections.items.size(); tsect < tsize; tsect++) {
         String data0;

         trailIter = (json.JsonObject)sections.items.get(tsect);
         trailList = (json.JsonArray)trailIter.get("trails");
         // sort trails by level, then name
         trailList.sort(true,"level","name");
         for (trow = 0, tcount = trailList.items.size(); trow < tcount; trow++) {
            json.JsonObject trailInfo;

            trailInfo = (json.JsonObject)trailList.items.get(trow);
            // Only the first session.gridCount keys (one per map) of TrailStatusManager.pathKeys are
            // checked, so gridCount must not exceed that array's length.
            for (needed = AppManager.session.gridCount, section = 0;
                 section < needed; section++) {
               data0 = trailInfo.getString(TrailStatusManager.pathKeys[section]);
               // A trail counts as having a path if a checked key holds a non-null value, or if it
               // has a rect entry at all. Since the rect test does not depend on the key, such a
               // trail stops the loop on its first pass. With gridCount 0, nothing is checked and
               // hasPath is never set, even when a rect exists.
               if (data0 != null || trailInfo.get("rect") != null) {
                  trailInfo.put(new json.DoubleValue(true),"hasPath");
                  break;
               }
            }
         }
      }
   }

   @Override
   public void onCreateOptionsMenu(Menu menu,MenuInflater menuInflater)
   {
      menu.clear();
      // The menu is cleared first, so the info item, and the tinting of its icons, appear only for
      // plists with an iNote.
      if (trailDictionary.get("iNote") != null) {
         menuInflater.inflate(R.menu.trailview_main,menu);
         pa.tintMenuIconsExcept(menu);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId()) {
         case R.id.menu_info:
            AppManager.showWarning(android.R.drawable.ic_dialog_info,
                                   (String)trailDictionary.getString("iNoteTitle"),
                                   (String)trailDictionary.getString("iNote"));
            break;
      }
      // Returns true for every item, including items other than the info item, so each selection
      // is reported as handled.
      return true;
   }

   public json.JsonObject dictionaryForSectionRow(IndexPath indexPath)
   {
      json.JsonObject section;

      // Mirrors numberOfRowsInSection: the section index selects a group, then the row index
      // selects from its trails.
      section = (json.JsonObject)sections.get(indexPath.section);
      return (json.JsonObject)
         ((json.JsonArray)section.get("trails")).get(indexPath.row);
   }

   @Override
   public void tappedAt(IndexPath indexPath)
   {
      json.JsonObject trailInfo;
      ProfileRowsAdapter profile;
      boolean siunits;

      trailInfo = dictionaryForSectionRow(indexPath);
      // A url takes priority: such trails open in a web view titled with the trail name and never
      // reach the profile.
      if (trailInfo.getString("url") != null) {
         pa.showFragment(WebViewController.newInstance(trailInfo.getString("url"),
                                            (String)trailInfo.getString("name")));
         return;
      }
      // The plist's SIUnits flag is handed to the profile through its loaded field.
      siunits = trailDictionary.getBoolean("SIUnits");
      profile = new ProfileRowsAdapter(trailInfo);
      profile.args.putString("pageTitle",trailInfo.getString("name"));
      profile.loaded = siunits;
      pa.showFragment(profile);
   }

}
