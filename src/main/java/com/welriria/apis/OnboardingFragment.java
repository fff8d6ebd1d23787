/*
 * Shows a full-screen dialog that cannot be cancelled and pages through onboarding or notice pages
 * in a ViewPager2, with dot indicators and a primary button. One of two factories serialises the
 * page set into the fragment arguments, and onCreate parses it back and reads its "key". A
 * non-null key marks a single prompt: when it is dismissed with actionPending set, it launches a
 * matching permission request, settings screen, store page or privacy view. Without a key the
 * dialog is a tour, and updateIndicator relabels the primary button as pages change.
 */
package com.welriria.apis;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import json.JsonObject;
import json.JsonValue;
import json.JsonArray;
import json.XmlParser;
import app.main.MainActivity;

import com.welriria.BULLER.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;

public class OnboardingFragment extends DialogFragment {

  public MainActivity activityHost;
  public Button cancelButton, primaryButton;
  public LinearLayout indicatorLayout;
  public OnboardingAdapter pagerAdapter;
  /**
   * Holds the parsed page set from the arguments; pageKey is its "key" entry and pages is its
   * "pages" array.
   */
  public JsonObject pageSet;
  public String pageKey;
  public JsonArray pages;
  /**
   * Read in onDismiss, which runs the key-specific action only when this flag is true.
   */
  public boolean actionPending;
  /**
   * Set only by createForStartup and not stored in the arguments. It holds the newest remaining
   * page date for an update tour, or the set's own pagesDate otherwise.
   */
  public Date pagesDate;

  /**
   * Wraps a single page record into a set keyed "forceUpdate" and named "Require App Update".
   * aDoneTitle labels the primary button, and a null title hides that button.
   */
  public static OnboardingFragment newInstance(JsonObject aPageSet, String aDoneTitle) {
    OnboardingFragment me = new OnboardingFragment();
    Bundle args = new Bundle();
    args.putBoolean("rotatable", false);
    JsonArray pages = new JsonArray(new JsonValue[]{aPageSet});
    JsonObject pageSet = new JsonObject();
    pageSet.put(pages, "pages");
    pageSet.put("forceUpdate", "key");
    pageSet.put("Require App Update", "name");
    pageSet.put(aDoneTitle, "doneTitle");
    args.putString("pageSet", pageSet.toJsonString());
    me.setArguments(args);
    return me;
  }

  /**
   * Loads the bundled plist for the current season and for update or first-run mode, then filters
   * its pages. Returns null when no pages remain.
   */
  public static OnboardingFragment createForStartup(boolean forUpdated) {
    Date lastOnboarding = AppPrefs.getDate("RT-LastOnboardingDate");
    Date latest = new Date(0);
    JsonObject pageSet;
    String name;

    if (forUpdated)
      name = AppManager.session.summer? "Updating_summer" : "Updating";
    else
      name = AppManager.session.summer? "Onboarding_summer" : "Onboarding";

    pageSet = (JsonObject)DateUtils.loadPlist(null, name);
    JsonArray pages = (JsonArray)pageSet.getValue("pages");

    // Walks backwards so that removing page i does not shift the indexes still to be visited.
    for (int i=pages.items.size(); --i>=0; ) {
      JsonObject pg = (JsonObject)pages.get(i);
      String key = pg.getString("key");
      if ("ob_sharing".equals(key)) {
        ColorDrawable sharingBackground = AppManager.transparentDrawable;
      }
      // Strava and speed pages are dropped when those features are off, and watch pages are always
      // dropped.
      if ("ob_strava".equals(key) && !AppManager.stravaEnabled)
        pages.remove(i);
      else if ("ob_speed".equals(key) && !AppManager.speedEnabled)
        pages.remove(i);
      else if ("ob_watch".equals(key))
        pages.remove(i);
      else if (forUpdated) {
        // For an update tour, pages dated at or before the last onboarding are dropped, and latest
        // tracks the newest date kept. For example, with a last onboarding at time 150 and pages
        // at 100 and 200, only 200 stays and latest becomes 200.
        Date pgDate = pg.getDate("pageDate");
        if (pgDate.getTime() <= lastOnboarding.getTime())
          pages.remove(i);
        else if (pgDate.getTime() > latest.getTime())
          latest = pgDate;
      }
    }

    if (pages.items.size() > 0) {
      OnboardingFragment me = new OnboardingFragment();
      Bundle args = new Bundle();
      args.putBoolean("rotatable", false);
      args.putString("pageSet", pageSet.toJsonString());
      me.setArguments(args);
      me.pagesDate = forUpdated? latest : pageSet.getDate("pagesDate");
      return me;
    }
    else
      return null;
  }

  @Override
  public final int getTheme() {
    return R.style.DialogUpDownTheme;
  }

  /**
   * Marks only the indicator at position as active. In tour mode the primary button reads "Skip
   * Tour" until the last page, then "End Tour", or "Done" when there is at most one page. With one
   * page no indicators exist, so pageCt is 0 and position 0 already counts as the end, giving
   * "Done".
   */
  public final void updateIndicator(int position) {
    int pageCt = indicatorLayout.getChildCount();

    for (int i=0; i<pageCt; i++) {
      ImageView indi = (ImageView) indicatorLayout.getChildAt(i);
      int drawable = i == position? R.drawable.indicator_active : R.drawable.indicator_inactive;
      indi.setImageDrawable(AppManager.instance.getDrawable(drawable));
    }

    if (pageKey == null)
      if (position >= pageCt -1)
        primaryButton.setText(pageCt > 1? "End Tour" : "Done");
      else
        primaryButton.setText("Skip Tour");
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityHost = (MainActivity)getActivity();
    JsonObject pageRec;
    try {
      // The serialised page set from the factory is parsed back into a JsonObject. If parsing
      // fails, pageRec is null.
      String pageStr = getArguments().getString("pageSet");
      InputStream input = new ByteArrayInputStream(pageStr.getBytes());
      pageRec = (JsonObject)XmlParser.parse(input);
    }
    catch (Exception e) {
      pageRec = null;
      e.printStackTrace();
    }
    pageSet = pageRec;
    pageKey = pageSet.getString("key");
    pages = (JsonArray)pageSet.getValue("pages");
    // The menu callback clears the host's items. The dialog cannot be cancelled by back press or
    // an outside touch.
    this.setHasOptionsMenu(true);
    setCancelable(false);
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup vParent, Bundle savedInstanceState) {
    View vFrag = inflater.inflate(R.layout.fragview_onboarding, vParent, false);
    ImageView image = (ImageView) vFrag.findViewById(R.id.image);
    // The background image follows the summer season flag.
    int smImg = AppManager.session.summer? R.drawable.background_onboarding_s : R.drawable.background_onboarding;
    image.setImageDrawable(AppManager.instance.getDrawable(smImg));
    pagerAdapter = new OnboardingAdapter(this, pages);
    ViewPager2 pager = vFrag.findViewById(R.id.viewpager);
    pager.setAdapter(pagerAdapter);
    CompositeCallback pageCallback = new CompositeCallback(this);
    pager.registerOnPageChangeCallback(pageCallback);
    primaryButton = (Button) vFrag.findViewById(R.id.onbordingbtn);
    // The primary and cancel buttons use the same listener type and differ only by the code 0 or
    // 1.
    primaryButton.setOnClickListener(new DismissClickListener(this, 0));

    // In prompt mode the cancel button appears only when a cancelTitle exists, and the primary
    // button is hidden when there is no doneTitle.
    if (pageKey != null) {
      cancelButton = (Button) vFrag.findViewById(R.id.cancelButton);
      cancelButton.setOnClickListener(new DismissClickListener(this, 1));
      if (pageSet.getString("cancelTitle") != null) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(pageSet.getString("cancelTitle"));
      }
      String doneTitle = pageSet.getString("doneTitle");
      if (doneTitle != null)
        primaryButton.setText(doneTitle);
      else
        primaryButton.setVisibility(View.GONE);
    }

    indicatorLayout = (LinearLayout) vFrag.findViewById(R.id.indicator);

    int pageCt = pagerAdapter.getItemCount();
    // Indicator dots are created only for more than one page, each with 8-pixel side margins and
    // starting inactive.
    if (pageCt>1) {
      ImageView[] indis = new ImageView[pageCt];
      LinearLayout.LayoutParams indiParms = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      indiParms.setMargins(8, 0, 8, 0);
      for (int i = 0; i < pageCt; i++) {
        indis[i] = new ImageView(activityHost);
        indis[i].setImageDrawable(AppManager.instance.getDrawable(R.drawable.indicator_inactive));
        indis[i].setLayoutParams(indiParms);
        indicatorLayout.addView(indis[i]);
      }
    }
    // Runs once for page 0 to set the first active dot and the initial button label.
    updateIndicator(0);
    return vFrag;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    Intent intent;
    // The key-specific action runs only when the dialog has a pageKey and actionPending is set. An
    // unknown key does nothing.
    if (pageKey != null && actionPending) {
      if (pageKey.equals("allowNotificationsRepeat")) {
        intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", activityHost.getPackageName());
        startActivity(intent);
      }
      else if (pageKey.equals("allowNotificationsFirst"))
        activityHost.requestPermission(Manifest.permission.POST_NOTIFICATIONS);
      else if (pageKey.equals("seekInUse"))
        activityHost.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
      else if (pageKey.equals("seekAlways"))
        activityHost.requestPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
      else if (pageKey.equals("forceUpdate")) {
        intent = new Intent(Intent.ACTION_VIEW);
        // The store listing is opened for this app's package, targeting the Play Store app.
        // updateShown is cleared before launching.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppManager.appPackageName));
        intent.setPackage("com.android.vending");
        activityHost.updateShown = false;
        activityHost.startActivity(intent);
      }
      else if (pageKey.equals("privacyUpdate")) {
        WebViewController privacyFrag = WebViewController.newInstanceWithString(AppManager.session.getPrivacyHtml(), "Privacy");
        activityHost.commitFragmentWithBackStack(privacyFrag, "privacyPopup");
      }
    }
    super.onDismiss(dialog);
  }

  @Override
  public final void onStart() {
    super.onStart();
    AppManager.logScreenView("Action", pageSet.getString("name"));
    // The window is sized to the full screen with a transparent background here, because the
    // dialog's window exists by onStart.
    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    getDialog().getWindow().setBackgroundDrawable(AppManager.transparentDrawable);
  }
}
