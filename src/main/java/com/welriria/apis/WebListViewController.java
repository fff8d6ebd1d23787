/*
 * List screen of web links read from a property list whose name is passed in the arguments.
 * Tapping a row or its button opens the row's url in a web view, unless the activity handles it as
 * a special link. The row holder type comes from the list's cellType, and a pre-draw listener
 * calls computeHeightScale so rows stretch to fill the view when their content is shorter.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppManager;
import app.core.DateUtils;
import json.JsonArray;
import json.JsonObject;

public class WebListViewController extends BaseTableFragment {

	View mView;
	private String cellType;
	private float heightScale;
	private int cellHeight;
	private boolean templateIcons;
	private JsonObject listDictionary;
	private JsonArray webList;

	public static final String LOG_TAG = "WebListView";
	
	public static WebListViewController newInstance(JsonObject propertyList) {
		
		WebListViewController controller = new WebListViewController();
		
		// Only the propertyList name is stored; the list itself is loaded in onCreate.
		controller.args.putString("propertyList",propertyList.getString("propertyList"));
		return controller;
	}

	/**
	 * These static accessors let code outside the class, such as PreDrawListener, read the private
	 * scaling state.
	 */
	public static int getCellHeight(WebListViewController controller) {
		return controller.cellHeight;
	}

	public static float getHeightScale(WebListViewController controller) {
		return controller.heightScale;
	}

	public static boolean isTemplateIcons(WebListViewController controller) {
		return controller.templateIcons;
	}
	
	// Stretches the rows to fill the list when its content is shorter than the view.
	public boolean computeHeightScale() {
		// For example, a 1000 pixel view with no top padding, 800 pixels of content and 4 rows
		// gives a heightScale of 1.25 and a cellHeight of 250. Returning false cancels the frame,
		// so the rows redraw at the new size.
		int rvHeight = recyclerView.getHeight()-recyclerView.getPaddingTop();

		int contentHeight = recyclerView.computeVerticalScrollRange();
		if (rvHeight > contentHeight && webList.items.size() > 0) {
			heightScale = (float)rvHeight/contentHeight;
			// Integer division, so any leftover pixels are dropped. An empty webList never
			// reaches here.
			cellHeight = rvHeight/webList.items.size();
			rootAdapter.notifyDataSetChanged();
			recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			return false;
		} else {
			return true;
		}
	}
	public JsonObject dictionaryForSectionRow(IndexPath path) {
		return (JsonObject) webList.get(path.row);
	}

	@Override
	public ItemViewHolder holderForType(int viewType) {
		// Any cellType other than ImageCell or ButtonCell gets a detail row holder.
		if (cellType.equals("ImageCell")) {
			return new ImageCellHolder(this, 4);
		} else if (cellType.equals("ButtonCell")) {
			return new ButtonRowHolder(this, 1);
		}
		return new DetailRowHolder(this, 5);
	}

	@Override
	public int numberOfRowsInSection(int section) {
		return webList.items.size();
	}

	@Override
	public int numberOfSections() {
		return 1;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Starting at 1 lets the pre-draw listener call computeHeightScale on the first draw; once
		// the rows are stretched, the scale exceeds 1 and those calls stop.
		heightScale = 1.f;
		listDictionary = (JsonObject) DateUtils.loadPlist(null, args.getString("propertyList"));
		cellType = listDictionary.getString("cellType");
		templateIcons = listDictionary.getBoolean("templateIcons");
		webList = (JsonArray)listDictionary.get("webList");
		
	    if (cellType.equals("ImageCell") || cellType.equals("ButtonCell")) {
	    	showSeparator = false;
	    }
	    configureFromDictionary(listDictionary);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        mView = super.onCreateView(inflater, container, savedInstanceState);
        
		// The listener is never removed, but after a successful stretch it simply lets each frame
		// draw.
		mView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this,1));

		return mView;
	}
    
    @Override
    public void onStart() {
		super.onStart();
    	
    	AppManager.logScreenView("Activity", args.getString("pageTitle"));
    }

	@Override
	public void tappedAt(IndexPath path) {

		JsonObject dict = dictionaryForSectionRow(path);
		if (!activity.handleSpecialLink(dict)) {
	        WebViewController web = WebViewController.newInstance(
	        		dict.getString("url"),
	        		dict.getString("name"));
	        activity.showFragment(web);
		}
	}

    @Override
	public void tappedButtonAt(IndexPath path, String actionID) {
    	JsonObject dict = dictionaryForSectionRow(path);
    	if (!activity.handleSpecialLink(dict)) {
	        WebViewController web = WebViewController.newInstance(
	        		dict.getString("url"),
	        		dict.getString("name"));
	        activity.showFragment(web);
    	}
	}
	

}
