/*
 * A Fragment that builds the home screen from a season-dependent configuration dictionary, where
 * each section may add a header view and cells whose classes are looked up by name. setViews runs
 * from onCreateView and runs again whenever a tile-message broadcast arrives. It drops the alert
 * section when there is no alert message and drops a leading banner section when no notice tile is
 * in date. It applies the colours and fonts to HomeCell and HomeFrame statics before it builds the
 * cells. A separate notice button reflects the active popup notice and reopens it in a web view on
 * click.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import json.ConfigBytes;
import json.JsonObject;
import json.JsonArray;
import app.core.AppManager;
import app.core.DateUtils;
import app.core.IsoDates;
import app.core.NoticeManager;
import app.core.WeatherConditions;
import app.main.MainActivity;

import com.welriria.BULLER.R;
import com.welriria.cells.HomeBanner;
import com.welriria.cells.HomeCell;
import com.welriria.cells.HomeDivider;
import com.welriria.cells.HomeFrame;
import com.welriria.cells.ScrollingCell;
import com.welriria.core.HomeView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;

public class HomeViewController 
	extends Fragment 
	{
	
	public static final String LOG_TAG        = "IconView";
	MainActivity                pa;
	private View                mainView;
	private View                pButton;
	private TextView            pButtonTitle;
	private ImageView           pButtonImage;
	
	
	/**
	 * A field of the fragment rather than of each listener, so one 1000 ms window covers every
	 * cell: a tap on one cell blocks a tap on any other cell.
	 */
	private long lastClickTime; // to prevent double taps from launching two fragments
	/**
	 * Holds the cells from the latest setViews build so they can be unregistered before a rebuild
	 * and when the view is destroyed.
	 */
	ArrayList<HomeCell> cells = new ArrayList<HomeCell>(30);
	
	static public final String kHomeCells              = "cells";
	static public final String kHomeSections           = "sections";
	static public final String kHomeSectionHeader      = "header";
	static public final String kHomeAlertSection       = "alertSection";
	static public final String kHomeInsets             = "insets";
	static public final String kHomeBackground         = "backgroundColor";
	static public final String kHomeHeaderFooterTintColor = "headerFooterTintColor";
	static public final String kHomeHeaderFooterColor  = "headerFooterColor";
	static public final String kHomeTintColor          = "tintColor";
	static public final String kHomeTileColor          = "tileColor";
	static public final String kHomeValueColor         = "valueColor";
	static public final String kHomeCellHeight         = "cellHeight";
	static public final String kHomeCellRelHeight      = "relHeight";
	static public final String kHomeCellMaxHeight      = "maxHeight";
	static public final String kHomeFontTitle          = "titleFont";
	static public final String kHomeFontStandard       = "standardFont";
	static public final String kHomeFontHeader         = "headerFont";
	static public final String kHomeItemSpacing        = "itemSpacing";
	static public final String kHomeItemSeparation     = "itemSeparation";
	static public final String kHomeLineSpacing        = "lineSpacing";

	/**
	 * The config_p argument is not read, and the Bundle is attached empty.
	 */
	public static HomeViewController newInstance(JsonObject config_p)
		{
		HomeViewController fragment    = new HomeViewController();
		Bundle             fragInfo    = new Bundle();

		fragment.setArguments(fragInfo);

		return fragment;
		}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		// Cached here because setViews, launchFragment and onResume all reach MainActivity state
		// through pa.
		pa = (MainActivity)getActivity();
		}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		mainView = inflater.inflate(R.layout.fragview_home, container, false);
		setViews(mainView);
		
		pButton = mainView.findViewById(R.id.noticeButton);
		pButtonTitle = (TextView)mainView.findViewById(R.id.noticeTitle);
		pButtonImage = (ImageView)mainView.findViewById(R.id.noticeImage);
		pButtonImage.setOnClickListener(new NoticeClickListener());
		// The receiver is registered here and unregistered in onDestroyView, so it only runs while
		// mainView and the notice views exist.
		IntentFilter intentFilter = new IntentFilter(".tileMessageUpdated");
		intentFilter.addAction(".popupMessageUpdated");

		AppManager.broadcastManager.registerReceiver(receiver, intentFilter);
		return mainView;
		}


	@Override
	public void onDestroyView()
		{
		AppManager.broadcastManager.unregisterReceiver(receiver);
		for (HomeCell cell : cells)
			cell.unregister();
		
		super.onDestroyView();
		}


	@Override
	public void onResume()
		{
		super.onResume();

		// A pending fragment counts as displayed, so the no-internet alert appears only when the
		// home screen is truly on top and the network check fails.
		Fragment displayedFragment = pa.pendingFragment != null ? pa.pendingFragment : pa.contentFragment;
		if (displayedFragment == null && !AppManager.isNetworkAvailable())
			AppManager.showNoInternetAlert("Unable to Refresh Data");

		// Runs on every resume, so a notice that started or ended while the fragment was paused is
		// shown or hidden when it returns.
		updatePopupNotice();
		}


	@Override
	public void onStart()
		{
		super.onStart();

		AppManager.logScreenView("Action", "Home Screen");
		}


	private final BroadcastReceiver receiver = new BroadcastReceiver()
		{
		@Override
		public void onReceive(Context broadCastReceiver, Intent intent_p)
			{
			// A tile update rebuilds the whole layout because the tile's date window decides
			// whether the banner section is kept.
			if (intent_p.getAction().equals(".tileMessageUpdated"))
				{
				setViews(mainView);
				}
			else if (intent_p.getAction().equals(".popupMessageUpdated"))
				updatePopupNotice();
			}
		};


	private void updatePopupNotice()
		{
		// When a notice is active, an image in "imageData" takes priority: the title is hidden and
		// the decoded bitmap is shown. Without an image, the bitmap is cleared and the "title"
		// text is shown.
		if (NoticeManager.getInstance().isNoticeActive())
			{
			JsonObject data = NoticeManager.getInstance().homePopupDictionary;
			
			pButton.setVisibility(View.VISIBLE);
			
			ConfigBytes imageBytes = (ConfigBytes)data.get("imageData");
			if (imageBytes != null)
				{
				byte[] bytes = imageBytes.bytes;
				Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				pButtonTitle.setVisibility(View.GONE);
				pButtonImage.setVisibility(View.VISIBLE);
				pButtonImage.setImageBitmap(image);
				}
			else
				{
				pButtonTitle.setVisibility(View.VISIBLE);
				pButtonImage.setImageBitmap(null);
				pButtonTitle.setText(data.getString("title"));
				}
			}
		else
			pButton.setVisibility(View.GONE);
		}

	
	/**
	 * Static and holds no fragment reference, so it gets the activity by casting the clicked
	 * view's context to MainActivity.
	 */
	private static class NoticeClickListener
		implements View.OnClickListener
		{
		@Override
		public void onClick(View v)
			{
			MainActivity activity = (MainActivity)v.getContext();
			JsonObject data = NoticeManager.getInstance().homePopupDictionary;
			String url = data.getString("url");
			// A non-empty url is first offered to handleSpecialLink, and a true result ends the
			// click there. Otherwise the web view opens either the url or, when the url is null or
			// empty, the address NoticeViewController derives from the notice data.
			if (url != null && !url.isEmpty())
				if (activity.handleSpecialLink(data))
					return;
			
			WebViewController webViewController = url != null && !url.isEmpty() 
					? WebViewController.newInstance(url, data.getString("shortName")) 
					: WebViewController.newInstance(NoticeViewController.getUrl(data), data.getString("shortName"));
			// Set on the class, not on the new instance, before the fragment is shown.
			WebViewController.isNotice = true;
			activity.showFragment(webViewController);
			}
		}
	
	
	class ViewClickListener
		implements View.OnClickListener
		{
		JsonObject data;
		
		ViewClickListener(JsonObject data)
			{
			this.data = data;
			}
		
		
		@Override
		public void onClick(View v)
			{
			// elapsedRealtime is monotonic, so wall-clock changes cannot break the guard. Example:
			// taps at 5000 and 5600 ms differ by 600, so the second is dropped, and a tap at 6100
			// ms (1100 after the last accepted one) is launched.
			long now = SystemClock.elapsedRealtime();
			if (now - lastClickTime < 1000)
				return;
			lastClickTime = now;
			launchFragment(data);
			}
		}
	
	
	/**
	 * The cell dictionary decides the branch in priority order: "baseExplainText" opens the
	 * matching page fragment; otherwise "action" equal to "emergency" opens the dialog without a
	 * fragment; otherwise a non-empty "url" not claimed by handleSpecialLink opens a web view.
	 */
	private void launchFragment(JsonObject data)
		{
		Fragment fragment = null;
		if (data.getString("baseExplainText") != null)
			{
			int pageIndex = pa.findPageIndex(data);
			if (pageIndex >= 0)
				fragment = pa.createPageFragment((JsonObject)pa.pageList.get(pageIndex));
			}
		else if (data.getString("action") != null)
			{
			String action = data.getString("action");
			if (action.equals("emergency"))
				pa.showEmergencyDialog();
			}
		else
			{
			String addr = data.getString("url");
			if (addr != null && !addr.isEmpty())
				{
				if (!pa.handleSpecialLink(data))
					fragment = WebViewController.newInstance(addr, data.getString("shortName"));
				}
			}
		
		if (fragment != null)
			{
			// The camera index is copied only when the page lookup produced a CamViewController.
			if (fragment instanceof CamViewController)
				((CamViewController)fragment).currentPage = data.getInt("camIndex");
			
			pa.showFragment(fragment);
			}
		}
	
	
	public void setViews(View fragView)
		{
		// The "Home_summer" dictionary is used when the session is in summer mode, otherwise
		// "Home".
		JsonObject homeDict  = (JsonObject)DateUtils.loadPlist(null, 
				AppManager.session.summer ? "Home_summer" : "Home");

		if (WeatherConditions.getInstance().alertMessage == null)
			{
			JsonArray sections = (JsonArray)homeDict.get(HomeViewController.kHomeSections);
			// This assumes at least two sections, and it removes the second one only when that
			// section is flagged as the alert section.
			if (((JsonObject)sections.get(1)).getBoolean(HomeViewController.kHomeAlertSection))
				sections.remove(1);
			}

		NoticeManager notice = NoticeManager.getInstance();
		boolean showBigTile = false;
		if (notice.homeTileDictionary != null)
			try
				{
				// Both bounds are exclusive: the tile shows only strictly after startDate and
				// strictly before endDate. A missing or unparsable date throws, which leaves
				// showBigTile false.
				Date now = new Date(), start = IsoDates.fromString(notice.homeTileDictionary.getString("startDate")),
						end = IsoDates.fromString(notice.homeTileDictionary.getString("endDate"));
				if (now.after(start) && now.before(end))
					showBigTile = true;
				}
			catch (Exception e)
				{
				}
		if (!showBigTile)
			{
			JsonArray sections = (JsonArray)homeDict.get(HomeViewController.kHomeSections);
			JsonObject section = (JsonObject)sections.get(0); // header, followed by cells
			// The first section is dropped only when its first cell has cellType "BannerCell", so
			// a first section without a banner stays even when no tile is showing.
			if ("BannerCell".equals(((JsonObject)((JsonArray)section.get(HomeViewController.kHomeCells)).get(0)).getString("cellType")))
				sections.remove(0);
			}

		// housekeeping
		((ImageView)fragView.findViewById(R.id.homeBackground)).setBackground(AppManager.getDrawableNamed(AppManager.session.summer ? "homebackground_summer" : "homebackground"));
		HomeView homeView = (HomeView)fragView.findViewById(R.id.homeView);

		// setup main view framework
		final HomeView homeViewFinal = homeView;
		// Before each draw, the drawing cache is stored in debugBitmap. On SDK versions below 19
		// the cache comes from the home view itself, otherwise from its root view. Returning true
		// lets the draw go ahead.
		homeViewFinal.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
		@Override
		public boolean onPreDraw() {
			if (Build.VERSION.SDK_INT < 19)
				homeViewFinal.debugBitmap = homeViewFinal.getDrawingCache();
			else
				homeViewFinal.debugBitmap = homeViewFinal.getRootView().getDrawingCache();
			return true;
		}
		});
		homeView.setViews(homeDict);
		
		String item1 = homeDict.getString(HomeViewController.kHomeBackground);
		// Every colour key falls back to the session theme colour or an app colour resource when
		// it is missing from the dictionary.
		fragView.setBackgroundColor(item1 != null ? DateUtils.parseColor(item1) : AppManager.session.themeColor);
		
		// These statics are set before any cell below is constructed, so a cell that reads them
		// while it is built sees this layout's styles.
		HomeCell.fragmentLookup = pa;
		item1 = homeDict.getString(HomeViewController.kHomeTintColor);
		HomeCell.foregroundColor = item1 != null ? DateUtils.parseColor(item1) : AppManager.instance.getColor(R.color.tintColor);
		item1 = homeDict.getString("tileColor");
		HomeCell.tileColor = item1 != null ? DateUtils.parseColor(item1) : AppManager.session.themeColor;
		item1 = homeDict.getString(HomeViewController.kHomeValueColor);
		HomeCell.valueColor = item1 != null ? DateUtils.parseColor(item1) : AppManager.instance.getColor(R.color.homeTextValue);
		HomeCell.setDefaultBackground();
		HomeCell.titleFace = DateUtils.loadTypeface(homeDict.getString("titleFont"));
		HomeCell.standardFace = DateUtils.loadTypeface(homeDict.getString("standardFont"));
		HomeCell.overlayFace = AppManager.session.getOverlayFont();
		HomeFrame.defaultFace = DateUtils.loadTypeface(homeDict.getString("headerFont"));
		HomeFrame.setDefaultTintColor(homeDict.getString(HomeViewController.kHomeHeaderFooterTintColor));
		HomeFrame.setDefaultBackgroundColor(homeDict.getString(HomeViewController.kHomeHeaderFooterColor));

		// The old views and cells are cleared before the rebuild, so repeated broadcasts do not
		// stack duplicate cells or leave old cells registered.
		homeView.removeAllViews();
		for (HomeCell cell : cells)
			cell.unregister();
		cells.clear();
		JsonArray sections = (JsonArray)homeDict.get(HomeViewController.kHomeSections);
		// Sections are added in dictionary order, each header directly before its own cells, so
		// the view order follows the configuration.
		for (JsonObject section : (ArrayList<JsonObject>)sections.items)
			{
			JsonObject header = (JsonObject)section.getObject(kHomeSectionHeader);
			if (header != null)
				{
				HomeFrame line;
				if (header.getBoolean("lineHeader"))
					{
					line = new HomeDivider(pa, header, true);
					// A missing or non-positive "lineSpacing" falls back to the home view default,
					// for example 0 gives defaultLineSpacing.
					int size = section.getInt(kHomeLineSpacing);
					((HomeDivider)line).setSize(size > 0 ? size : homeView.defaultLineSpacing);
					}
				else
					{
					line = new HomeBanner(pa, R.layout.homeheader, header);
					TextView leftLabel   = (TextView)line.findViewById(R.id.leftLabel),
							centerLabel  = (TextView)line.findViewById(R.id.centerLabel),
							rightLabel   = (TextView)line.findViewById(R.id.rightLabel);
					ImageView image1     = (ImageView)line.findViewById(R.id.image1);
					ImageView image2     = (ImageView)line.findViewById(R.id.image2);
					ImageView image3     = (ImageView)line.findViewById(R.id.image3);
					ImageView image4     = (ImageView)line.findViewById(R.id.image4);

					leftLabel.setText(header.getString("leftText"));
					centerLabel.setText(header.getString("centerText"));
					rightLabel.setText(header.getString("rightText"));
					if (HomeFrame.defaultFace != null)
						{
						leftLabel.setTypeface(HomeFrame.defaultFace);
						centerLabel.setTypeface(HomeFrame.defaultFace);
						rightLabel.setTypeface(HomeFrame.defaultFace);
						}
					// A tint colour of 0 is treated as unset, and the labels keep their layout
					// colour.
					if (line.tintColor != 0)
						{
						leftLabel.setTextColor(line.tintColor);
						centerLabel.setTextColor(line.tintColor);
						rightLabel.setTextColor(line.tintColor);
						}
					
					// Each of the four header images is made visible only when its name is
					// present, otherwise it keeps its layout visibility.
					item1 = header.getString("image1");
					if (item1 != null)
						{
						image1.setImageDrawable(AppManager.getDrawableNamed(item1));
						image1.setVisibility(View.VISIBLE);
						}
					item1 = header.getString("image2");
					if (item1 != null)
						{
						image2.setImageDrawable(AppManager.getDrawableNamed(item1));
						image2.setVisibility(View.VISIBLE);
						}
					item1 = header.getString("image3");
					if (item1 != null)
						{
						image3.setImageDrawable(AppManager.getDrawableNamed(item1));
						image3.setVisibility(View.VISIBLE);
						}
					item1 = header.getString("image4");
					if (item1 != null)
						{
						image4.setImageDrawable(AppManager.getDrawableNamed(item1));
						image4.setVisibility(View.VISIBLE);
						}
					}
				
				
				homeView.addView(line);
				}
			// This local list shadows the cells field, so the field is reached below through
			// HomeViewController.this.
			JsonArray cells = (JsonArray)section.get(kHomeCells);
			for (JsonObject dict : (ArrayList<JsonObject>)cells.items)
				{
				String name = dict.getString("cellType");
				
				try
					{
					// the cell class is looked up by its cellType name
					Constructor constructor = Class.forName("com.welriria.cells." + name).getConstructor(new Class[] { Context.class, JsonObject.class });
					HomeCell cell = (HomeCell)constructor.newInstance(new Object[] { pa, dict });

					// Scrolling cells get no tap-to-launch listener. Every other cell's button
					// launches from its own dictionary, which is also stored as the view tag.
					if (!(cell instanceof ScrollingCell))
						cell.button.setOnClickListener(new ViewClickListener(dict));
					cell.setTag(dict);
					homeView.addView(cell);
					HomeViewController.this.cells.add(cell);
					}
					catch (Exception e)
						{
						Log.e("++++", "Can't load " + name + " cell");
						}
				}
			}
		homeView.requestLayout();
		}


	/**
	 * Accessors for ControllerReceiver's home case: the fragment's view and its notice refresh.
	 */
	public static View viewsOf(HomeViewController c)
		{
		// Returns null until onCreateView has run.
		return c.mainView;
		}


	public static void updatePopupMessageOf(HomeViewController c)
		{
		c.updatePopupNotice();
		}
	}
