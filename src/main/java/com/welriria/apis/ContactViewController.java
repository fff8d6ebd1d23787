/*
 * Shows contact groups as a table, loading the contact dictionary through ContactsManager from an
 * optional propertyList. onCreate derives the cell style, collapsibility, the ordered detail keys
 * and the visible sections, which are all contactGroups or just one when args hold sectionIndex.
 * The table, tap and static accessor methods all read these fields afterwards. Row taps follow a
 * priority: open a url when itemActionForTap is url, otherwise show a details screen when phone
 * alerts are suppressed, otherwise dial or text.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.core.AppManager;
import app.core.ContactsManager;
import json.JsonObject;
import json.JsonValue;
import json.JsonArray;

import java.util.ArrayList;

public class ContactViewController extends BaseTableFragment
{
    private JsonObject masterDictionary;
    /**
     * The values contactImage, contactHybrid, contactRich and contactSimple select specific
     * holders; any other value, or none, gets an ItemRowHolder.
     */
    private String cellType;
    /**
     * Holds the single entry imageUrl unless cellType is contactSimple, in which case it stays
     * null.
     */
    private ArrayList<String> requiredKeys;
    /**
     * Detail keys, in config order, that are passed to every SectionedContactAdapter this screen
     * opens.
     */
    private ArrayList<String> masterKeys;
    private JsonArray sections;
    /**
     * True when telephony is disabled or cellType is contactImage; row taps then open details
     * instead of calling.
     */
    private boolean suppressPhoneAlert;
    private boolean hideEmergencyButton;

    private final BroadcastReceiver receiver = new ControllerReceiver(this, 6);



    public static ContactViewController newInstance(JsonObject data) {
        ContactViewController controller = new ContactViewController();
        controller.args.putString("propertyList", data.stringForKey("propertyList"));
        return controller;
    }






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String config = args.getString("propertyList");

        masterDictionary = ContactsManager.getInstance().loadContacts(config);
        // A screen loaded from a propertyList always hides the emergency button. So does any
        // hideEmergencyButton entry, because only its presence is tested, not its value.
        if(config != null || masterDictionary.stringForKey("hideEmergencyButton") != null)
            hideEmergencyButton = true;

        cellType = masterDictionary.stringForKey("cellType");
        collapsible = masterDictionary.boolForKey("collapsibleTable");

        lFilter = new IntentFilter(ContactsManager.contactsUpdatedAction);

        // Every cell type except contactSimple listens for image-loaded broadcasts. contactImage
        // cells also drop the separator unless contactSeparator is set.
        if(!"contactSimple".equals(cellType)) {
            lFilter.addAction(ContactsManager.contactImageLoadedAction);
            requiredKeys = new ArrayList<String>(1);
            requiredKeys.add("imageUrl");
            if("contactImage".equals(cellType) && !masterDictionary.boolForKey("contactSeparator")) {
                showSeparator = false;
            }
        }

        lReceiver = receiver;
        suppressPhoneAlert = AppManager.telephonyDisabled || "contactImage".equals(cellType);

        // The capacity of 9 only sizes the list; the real length follows the keys array.
        masterKeys = new ArrayList<String>(9);
        for(JsonValue v : (Iterable<JsonValue>)((JsonArray) masterDictionary.objectForKey("keys")).items) {
            String key = v.toString();
            // Image cell styles leave imageUrl and image out of the detail keys.
            if("contactImage".equals(cellType) && (key.equals("imageUrl") || key.equals("image"))) {
                continue;
            }
            masterKeys.add(key);
        }

        JsonArray data = (JsonArray)masterDictionary.objectForKey("contactGroups");

        // A non-negative sectionIndex narrows the table to that one group, wrapped in a new
        // one-element array; otherwise the full group array is used.
        if(args.getInt("sectionIndex", -1) >= 0) {
            sections = new JsonArray(1);
            sections.add(data.objectAtIndex(args.getInt("sectionIndex")));
        } else {
            sections = data;
        }
    }



    @Override
    public void onStart() {
        super.onStart();

        JsonArray tags = (JsonArray)masterDictionary.arrayForKey("tags");
        // With exactly one tag the page is logged as All; otherwise the pageTitle arg is used.
        String page = tags.items.size() == 1 ? "All" : args.getString("pageTitle");

        AppManager.logScreenView("Contact", "Contacts: " + page);

    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Leaves the menu empty when the button is hidden or no emergency contact exists.
        if(hideEmergencyButton || ContactsManager.getInstance().getEmergencyContact() == null)
            return;
        inflater.inflate(com.welriria.BULLER.R.menu.emergency_main, menu);
        // Tints the menu icons, skipping the emergency item.
        pa.tintMenuIconsExcept(menu, com.welriria.BULLER.R.id.menu_emergency);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == com.welriria.BULLER.R.id.menu_emergency){
            pa.showEmergencyDialog();
        }
        return true;
    }




    @Override
    public int numberOfSections() {
        return sections.items.size();
    }



    @Override
    public String titleForHeaderInSection(int section) {
        return ((JsonObject)sections.objectAtIndex(section)).stringForKey("section");
    }



    @Override
    public ItemViewHolder headerForType(int typeIdentifier) {
        return new SectionHeaderHolder(this);
    }




    /**
     * Collapsible and fixed tables use different header type codes; headerForType returns a
     * SectionHeaderHolder for either.
     */
    @Override
    public int headerTypeForSection(int section) {
        if(collapsible)
            return -50;
        else
            return -101;
    }



    @Override
    public int numberOfRowsInSection(int section) {
        // Collapsed sections report no rows. collapsibleSections is indexed by section, so it must
        // cover every section while collapsible is set.
        if(collapsible && !collapsibleSections[section]) {
            return 0;
        }
        JsonObject dd = (JsonObject) sections.objectAtIndex(section);
        JsonArray list = (JsonArray) dd.objectForKey("list");
        // A group without a list shows no rows.
        return list == null ? 0 : list.items.size();
    }



    /**
     * Assumes the section's list exists; rows are only counted when it does, so a valid IndexPath
     * always finds one.
     */
    private JsonObject dictionaryForSectionRow(IndexPath rc) {
        JsonObject d = (JsonObject) sections.objectAtIndex(rc.section);
        JsonArray l = (JsonArray) d.objectForKey("list");

        return (JsonObject) l.objectAtIndex(rc.row);
    }




    @Override
    public ItemViewHolder holderForType(int typeIdentifier) {
        if("contactImage".equals(cellType)) {
            return new ImageCellHolder(this, 2);
        } else if("contactHybrid".equals(cellType)) {
            return new ContactViewHolder(this);
        } else if("contactRich".equals(cellType)) {
            return new ListRowHolder2(this);
        } else if("contactSimple".equals(cellType)) {
            return new ContactPushRowHolder(this);
        } else {
            return new ItemRowHolder(this, 1);
        }
    }



    @Override
    public void tappedAt(IndexPath rc) {
        JsonObject targetSection = dictionaryForSectionRow(rc);
        String defaultAction = masterDictionary.stringForKey("itemActionForTap");

        // Example: with itemActionForTap set to url and a contact that has a url, the url action
        // runs even if phone alerts are suppressed or a number exists.
        if(defaultAction != null && defaultAction.equals("url") && targetSection.stringForKey("url") != null) {
            ContactsManager.getInstance().handleAction("url", targetSection, pa);
        } else if(suppressPhoneAlert) {
            // Wraps the single contact in a one-element array so the details adapter can show it
            // as a section.
            JsonArray l = new JsonArray(1);
            l.add(targetSection);
            pa.showFragmentWithTitle(new SectionedContactAdapter(l, masterKeys), "Details");
        } else if(targetSection.stringForKey("number") != null) {
            ContactsManager.getInstance().handleAction("number", targetSection, pa);
        } else if(targetSection.stringForKey("sms") != null) {
            ContactsManager.getInstance().handleAction("sms", targetSection, pa);
        }
    }




    @Override
    public void tappedAccessoryAt(IndexPath rc) {
        // The accessory always opens details, whatever the tap-priority settings are.
        JsonArray l = new JsonArray(1);
        l.add(dictionaryForSectionRow(rc));
        pa.showFragmentWithTitle(new SectionedContactAdapter(l, masterKeys), "Details");
    }



    @Override
    public void tappedButtonAt(IndexPath rc, String action) {
        // Action 100 first opens details and is then still passed to handleAction like any other
        // action.
        if(action.equals("100"))
            tappedAccessoryAt(rc);

        ContactsManager.getInstance().handleAction(action, dictionaryForSectionRow(rc), pa);
    }




    /**
     * Static accessors that give other classes this controller's private state.
     */
    public static JsonObject getMasterDictionary(ContactViewController c) {
        return c.masterDictionary;
    }




    public static ArrayList getMasterKeys(ContactViewController c) {
        return c.masterKeys;
    }




    public static ArrayList getRequiredKeys(ContactViewController c) {
        return c.requiredKeys;
    }




    public static boolean isSuppressPhoneAlert(ContactViewController c) {
        return c.suppressPhoneAlert;
    }



    public static JsonObject getDictionaryForSectionRow(ContactViewController c, IndexPath rc) {
        return c.dictionaryForSectionRow(rc);
    }
}
