/*
 * Runs a tabbed main screen. onCreate builds the toolbar, bottom navigation and page list from the
 * session's masterViews configuration, then calls refreshNavigation and showTab(0). showTab either
 * places the page for a tab in fragmentContainer or, for index -1, removes all fragments and shows
 * tabList; updateToolbarForTab then sets the home button, logo and title for that index.
 * refreshNavigation reads the back stack size to decide whether a pushed detail page is on top
 * (barsHidden) and adjusts orientation and toolbar. The home button pops the back stack, toggles
 * between the first page and the list, or opens the emergency dialog, depending on that state and
 * the configuration flags.
 */
package com.welriria.activity;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.c1_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.w0_2;
import androidx.lifecycle.z_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.BULLER.R;
import com.welriria.apis.DetailListAdapter;

import compat.ContextListener;

import app.core.AppManager;
import app.core.ContactsManager;
import app.core.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import json.JsonArray;
import json.JsonObject;

import listeners.TabClickListener;

import app.main.MainActivity;

import handlers.FailureHandler;

import state.AppCompatStateProvider;

public class TabViewController extends MainActivity {

    public Drawable gripper;
    public JsonArray barItems;
    public int iconColor;
    public ListView tabList;
    public static final int INITIAL_TAB = 0;

    /**
     * These registrations run during construction, which registerForActivityResult requires before
     * the activity is created; the handler is bound to the main looper, so work posted to it runs
     * on the UI thread.
     */
    public TabViewController() {
        getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat", new AppCompatStateProvider(this));
        addOnContextAvailableListener(new ContextListener(this));
        handler = new Handler(Looper.getMainLooper());
        registerForActivityResult(new w0_2(2), new FailureHandler(13));
        delayedTask = new z_2(this, 20);
    }

    /**
     * A non-empty back stack means a detail page sits on top. For example, one entry makes
     * barsHidden true, so the toolbar gets an up arrow and the top fragment's pageTitle, while
     * zero entries restore the tab toolbar. A null mBackStack counts as zero.
     */
    public final void refreshNavigation() {
        ArrayList fragments = fragmentManager.mBackStack;
        int numFragments = (fragments != null) ? fragments.size() : 0;
        barsHidden = (numFragments > 0);
        if (barsHidden) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
            if (fragment != null) {
                applyOrientation(fragment);
            }
            pendingFragment = fragment;
        } else {
            pendingFragment = null;
            // Back at tab level, phones are locked to portrait, while tablets keep whatever
            // orientation was last requested.
            if (!AppManager.isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Hides the soft keyboard of the focused view so it does not stay open after navigating.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (barsHidden) {
            // Passing 0 restores the default up arrow, replacing any gripper or cross that
            // updateToolbarForTab installed.
            trackingController.setHomeAsUpIndicator(0);
            trackingController.setDisplayHomeAsUpEnabled(true);
            if (AppManager.session.enabled) {
                trackingController.setDisplayShowTitleEnabled(true);
                trackingController.setDisplayUseLogoEnabled(false);
            }
            Fragment fragment = this.fragmentManager.findFragmentById(R.id.fragmentContainer);
            if (fragment != null) {
                trackingController.setIcon(0);
                // Fragments in the container must carry arguments, since getArguments() is read
                // directly; their pageTitle becomes the toolbar title.
                trackingController.setTitle(fragment.getArguments().getString("pageTitle"));
            }
        } else {
            // With no fragments attached, -1 is passed, so the toolbar takes the list state.
            // Otherwise the selected bottom item id is used as the tab index, which works because
            // onCreate gives each item its barItems position as id.
            int currentIndex = (this.fragmentManager.getFragments().size() > 0) ? this.bottomNavigation.getSelectedItemId() : -1;
            updateToolbarForTab(currentIndex);
            if (AppManager.session.enabled) {
                trackingController.setDisplayShowTitleEnabled(false);
                trackingController.setDisplayUseLogoEnabled(true);
            } else {
                trackingController.setIcon(R.mipmap.ic_launcher);
                trackingController.setTitle(" " + getResources().getString(R.string.app_name));
            }
        }
        showBarsTemporarily();
    }

    /**
     * A non-negative index shows the page built from barItems[index]; a negative index shows the
     * full page list instead. For example, showTab(2) adds that page with fade animations and
     * records it as contentFragment, while showTab(0) adds the first page but leaves
     * contentFragment null.
     */
    public final void showTab(int index) {
        Fragment detailFragment = null;
        if (index >= 0) {
            JsonObject tab = (JsonObject) this.barItems.get(index);
            detailFragment = createPageFragment(tab);
            if (detailFragment != null) {
                this.fragmentManager.enqueueAction(new c1_2(this.fragmentManager, null, -1, 1), false);
                applyOrientation(detailFragment);
                FragmentManager fragmentManager = this.fragmentManager;
                BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
                fragmentTransaction.mEnterAnim = android.R.anim.fade_in;
                fragmentTransaction.mExitAnim = android.R.anim.fade_out;
                fragmentTransaction.mPopEnterAnim = android.R.anim.fade_in;
                fragmentTransaction.mPopExitAnim = android.R.anim.fade_out;
                String title = detailFragment.getArguments().getString("pageTitle");
                // The page title doubles as the fragment's tag in the container.
                fragmentTransaction.doAddOp(R.id.fragmentContainer, detailFragment, title, 2);
                fragmentTransaction.commitInternal(false);
                if (index > 0) {
                    this.contentFragment = detailFragment;
                } else {
                    this.contentFragment = null;
                }
            }
        } else {
            // For the list view, tabList becomes visible and each attached fragment is removed in
            // its own committed transaction; one screen view is logged per removed fragment.
            this.fragmentManager.enqueueAction(new c1_2(this.fragmentManager, null, -1, 1), false);
            this.tabList.setVisibility(View.VISIBLE);
            Iterator iterator = this.fragmentManager.getFragments().iterator();
            while (iterator.hasNext()) {
                Fragment fragment = (Fragment) iterator.next();
                FragmentManager fragmentManager = this.fragmentManager;
                BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
                fragmentTransaction.mEnterAnim = android.R.anim.fade_in;
                fragmentTransaction.mExitAnim = android.R.anim.fade_out;
                fragmentTransaction.mPopEnterAnim = android.R.anim.fade_in;
                fragmentTransaction.mPopExitAnim = android.R.anim.fade_out;
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitInternal(false);
                AppManager.logScreenView("Action", "Main Menu");
            }
        }
        // This runs even when createPageFragment returned null, so the toolbar still follows the
        // requested index.
        updateToolbarForTab(index);
    }

    /**
     * Picks the left toolbar button from configuration. With moreFromNavBar it is always shown:
     * the gripper on tab 0, the default arrow for the list (-1), and gripper_empty on later tabs.
     * With emergencyButton, a cross appears only if an emergency contact exists; otherwise the
     * button is hidden. Index 0 or below shows the logo, while later tabs show their localized
     * baseTitle.
     */
    public final void updateToolbarForTab(int index) {
        boolean showLeft;
        if (AppManager.session.masterViews.getBoolean("moreFromNavBar")) {
            showLeft = true;
            if (index <= 0) {
                if (index == 0) {
                    trackingController.setHomeAsUpIndicator(this.gripper);
                } else {
                    trackingController.setHomeAsUpIndicator(0);
                }
                trackingController.setHomeButtonEnabled(true);
            } else {
                Drawable backDrawable = AppManager.instance.getDrawable(R.drawable.gripper_empty);
                trackingController.setHomeAsUpIndicator(backDrawable);
                trackingController.setHomeButtonEnabled(true);
            }
        } else if (AppManager.session.masterViews.getBoolean("emergencyButton")) {
            showLeft = (ContactsManager.getInstance().getEmergencyContact() != null);
            if (showLeft) {
                trackingController.setHomeAsUpIndicator(R.drawable.cross);
            }
        } else {
            showLeft = false;
        }
        trackingController.setDisplayHomeAsUpEnabled(showLeft);
        if (index <= 0) {
            trackingController.setDisplayShowTitleEnabled(false);
            trackingController.setDisplayUseLogoEnabled(true);
        } else {
            trackingController.setDisplayShowTitleEnabled(true);
            trackingController.setDisplayUseLogoEnabled(false);
            // Only indices above 0 reach this line, and the index must lie within barItems.
            JsonObject tab = (JsonObject) barItems.get(index);
            String title = AppManager.getStringByName(tab.getString("baseTitle"));
            trackingController.setTitle(title);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        Toolbar toolbarMyTracks = (Toolbar) findViewById(R.id.toolbarMyTracks);
        // Only the main toolbar is used on this screen; the layout's second toolbar is hidden.
        toolbarMyTracks.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        tintColor = AppManager.instance.getColor(R.color.barTintColor);
        setSupportActionBar(this.toolbar);
        // trackingController is the support action bar, so it can only be read after
        // setSupportActionBar; every toolbar change in this class goes through it.
        this.trackingController = getSupportActionBar();
        trackingController.setDisplayShowHomeEnabled(true);
        if (AppManager.session.enabled) {
            Drawable logo;
            // templateLogo decides whether the logo is tinted with barTintColor or shown with its
            // own colors.
            if(AppManager.session.config.getBoolean("templateLogo")){
                logo = AppManager.getTintedDrawable(R.drawable.logo, tintColor);
            }else{
                logo = AppManager.instance.getDrawable(R.drawable.logo);
            }
            trackingController.setLogo(logo);
        }
        this.gripper = AppManager.getTintedDrawable(R.drawable.gripper, tintColor);
        this.tabList = (ListView) findViewById(R.id.tab_list);
        this.tabList.setOnItemClickListener(new TabClickListener(this, 3));
        this.barItems = (JsonArray) AppManager.session.masterViews.get("barItems");
        this.pageList = (JsonArray) AppManager.session.masterViews.get("viewItems");

        ContactsManager.getInstance().loadContacts(null);

        // Stores each page's localized title and explain text on the page object before the list
        // adapter below is built from pageList.
        for (Object pageObject : this.pageList.items) {
            JsonObject page = (JsonObject) pageObject;
            String baseTitle = AppManager.getStringByName(page.getString("baseTitle"));
            page.put(baseTitle, "fragmentTitle");
            String baseExplainText = AppManager.getStringByName(page.getString("baseExplainText"));
            page.put(baseExplainText, "explainText");
        }
        // A configured iconColor string is parsed; without one, the session theme color is used.
        String colorType = AppManager.session.masterViews.getString("iconColor");
        if (colorType != null) {
            this.iconColor = DateUtils.parseColor(colorType);
        } else {
            this.iconColor = AppManager.session.themeColor;
        }

        this.bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setLabelVisibilityMode(1);
        bottomNavigation.setOnItemSelectedListener(new okhttp3.internal.b_2(this, 5));
        Menu navMenu = bottomNavigation.getMenu();
        navMenu.clear();
        // Menu item ids are the barItems positions 0, 1, 2 and so on, which lets getSelectedItemId
        // serve as the tab index elsewhere.
        int i = 0;
        for (Object page : this.barItems.items) {
            JsonObject barItem = (JsonObject) page;
            String itemName = AppManager.getStringByName(barItem.getString("baseTitle"));
            MenuItem menuItem = navMenu.add(0, i, 0, itemName);
            String itemImage = barItem.getString("image");
            int drawableId = AppManager.getDrawableId(itemImage);
            menuItem.setIcon(drawableId);
            i++;
        }
        // Without moreFromNavBar, a More item is added with id -1, the same value showTab uses for
        // the page list.
        if (!AppManager.session.masterViews.getBoolean("moreFromNavBar")) {
            MenuItem menuItem = navMenu.add(0, -1, 0, "More");
            menuItem.setIcon(R.drawable.hamburger);
        }
        this.tabList.setAdapter(new DetailListAdapter(this, this.pageList));
        // Refreshes the toolbar for the still-empty back stack, then selects and adds the first
        // tab.
        refreshNavigation();
        this.bottomNavigation.setSelectedItemId(0);
        showTab(0);
        // Tells the backup service that app data has changed, so a backup can be scheduled.
        new BackupManager(AppManager.appContext).dataChanged();
    }

    /**
     * The main menu is inflated only at tab level, so the menu stays empty while a detail page is
     * on the back stack. emergencyButtonSingle keeps either the emergency item or preferences,
     * never both.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        ArrayList fragments = this.fragmentManager.mBackStack;
        int numFragments = (fragments != null) ? fragments.size() : 0;
        if (numFragments == 0) {
            getMenuInflater().inflate(R.menu.mainmenu, menu);
            if (AppManager.session.masterViews.getBoolean("emergencyButtonSingle")) {
                menu.removeItem(R.id.menu_preferences);
            } else {
                menu.removeItem(R.id.menu_emergency);
            }
            Menu subMenu = menu.findItem(R.id.menu_info).getSubMenu();
            MenuItem menuItem = subMenu.findItem(R.id.about_version);
            menuItem.setTitle("Version: " + AppManager.appVersion);
            menuItem = subMenu.findItem(R.id.about_name);
            menuItem.setTitle("Name: " + AppManager.appName);
            try {
                // Checks for a help page named after the session code by opening and closing the
                // asset; if it cannot be opened, the help_code entry is removed.
                AppManager.appContext.getAssets().open("help/" + AppManager.session.getCode() + ".html").close();
            } catch (IOException e) {
                menuItem = menu.findItem(R.id.menu_help);
                menuItem.getSubMenu().removeItem(R.id.help_code);
            }
            tintMenuIconsExcept(menu, R.id.menu_emergency);
        }
        return true;
    }

    /**
     * When a detail page is showing, the home button pops the back stack. At tab level with
     * moreFromNavBar on tab 0, it toggles: attached fragments lead to showTab(-1), otherwise
     * showTab(0) restores the first page. In other cases it opens the emergency dialog when
     * emergencyButton is set.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (this.barsHidden) {
                this.fragmentManager.enqueueAction(new c1_2(this.fragmentManager, null, -1, 0), false);
            } else {
                if (AppManager.session.masterViews.getBoolean("moreFromNavBar") && this.bottomNavigation.getSelectedItemId() == 0) {
                    int numFragments = (this.fragmentManager.getFragments().size() > 0) ? 1 : 0;
                    if (numFragments != 0) {
                        showTab(-1);
                    } else {
                        showTab(0);
                    }
                } else {
                    if (AppManager.session.masterViews.getBoolean("emergencyButton")) {
                        showEmergencyDialog();
                    }
                }
            }
            // Home is always reported as handled, even when no branch acted.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
