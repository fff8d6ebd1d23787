/*
 * Abstract sectioned list screen on a RecyclerView. Subclasses supply section and row counts, view
 * types, holders and tap handling, and SectionedRowAdapter flattens the sections into adapter
 * positions. onCreate picks up the host activity and the default layout. onCreateView inflates
 * that layout, wires optional pull-to-refresh, the background and separators, installs a
 * ControllerView as touch and swipe handler, and builds the adapter through resetAdapter. The
 * enable flags and the dictionary settings are read there and by the adapter, so they must be set
 * before the view is created. Methods taking an IndexPath turn it into a flat position with
 * flatIndexOf before talking to the adapter or list.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welriria.BULLER.R;

import app.callbacks.ListScrollUpCallback;
import app.core.AppManager;
import json.JsonObject;
import app.main.MainActivity;
import app.mapui.SwipeToDeleteCallback;

import java.util.ArrayList;

public abstract class BaseTableFragment extends Fragment implements View.OnClickListener {

/**
 * Header and footer type codes are all negative, so they stay apart from the row types viewTypeAt
 * returns, whose default is zero.
 */
protected static final int AUTOMATICHEADER = -101;
protected static final int DEFAULTSECTIONHEADER = -102;
protected static final int EMPTYSECTIONHEADER = -103;
protected static final int SECTIONFOOTER = -104;
protected static final int EMPTYSECTIONFOOTER = -105;
protected static final int TABLEHEADER = -106;

protected static final int USERBASEHEADER  = -50;

public static final String kPlistKey   = "propertyList";
public static final String kBackgroundImage  = "backgroundImage";

protected final View.OnClickListener listener = this;
protected MainActivity pa;
/**
 * The host activity under the name the screens use; the same activity as pa.
 */
protected MainActivity activity;
protected Drawable moreImage;
protected LayoutInflater vInflater;
protected boolean isGrouped = false,showFirstHeader = false,showSeparator = true;
/**
 * collapsibleSections is reallocated by resetAdapter with one false entry per section;
 * collapsible, when no background image is set, gives the list the theme colour and turns
 * prefersOpaqueCells on.
 */
protected boolean collapsible,prefersOpaqueCells,collapsibleSections[];
/**
 * The tint is read when the field is initialised, so AppManager.instance must exist before any
 * subclass is constructed.
 */
protected int resID,defaultTintColor = AppManager.instance.getColor(R.color.themeColor);
/**
 * lReceiver and lFilter are registered together in onViewStateRestored and unregistered in
 * onDestroyView, so a subclass must set both before its view is restored.
 */
protected IntentFilter lFilter;
public BroadcastReceiver lReceiver;
protected RecyclerView recyclerView;
protected SectionedRowAdapter rootAdapter;
protected SwipeRefreshLayout refreshView;
private boolean tableHeaderEnabled=false,headersEnabled=true,footersEnabled=false,refreshEnabled=false;
private int backgroundResourceID;
private String backgroundImageName,headerImage,headerText;
protected Bundle args;
private long lastClickTime;

private SwipeToDeleteCallback swipeHelper;

/**
 * The arguments bundle is created here so callers can fill args before the fragment is added;
 * onCreate reads it again from the fragment.
 */
public BaseTableFragment() {
	setArguments(new Bundle());
	args = getArguments();
	}

/**
 * A holder whose IndexPath is null or has a negative row is never editable; otherwise
 * canEditItemAt decides, and its default of false keeps swipe-delete off until a subclass
 * overrides it.
 */
public boolean canEditItem(RecyclerView.ViewHolder holder) {
	ItemViewHolder aRow = (ItemViewHolder) holder;
	IndexPath aPath = aRow.findItem();
	return aPath != null && aPath.row >= 0 && canEditItemAt(aPath);
	}

public void removeItemAt(IndexPath path) {  }

public boolean canEditItemAt(IndexPath path) {
	return false;
	}

/**
 * Only rebinds the one row, so a swiped-away item is drawn back in place; the data is not touched.
 */
public void cancelDelete(IndexPath path) {
	int flatIndex = rootAdapter.flatIndexOf(path);
	rootAdapter.notifyItemRangeChanged(flatIndex,1, null);
	}

public abstract int numberOfSections();

public abstract int numberOfRowsInSection(int section);

/**
 * A null dictionary changes nothing. The table header is switched on only when "headerView" is
 * present, and is never switched off here. The background name takes effect only if this runs
 * before onCreateView.
 */
public void configureFromDictionary(JsonObject dict) {
	if(dict != null) {
		backgroundImageName = dict.getString(kBackgroundImage);
		if(dict.getString("headerView") != null) {
			tableHeaderEnabled = true;
			headerText = dict.getString("headerText");
			headerImage = dict.getString("headerImage");
			}
		}
	}


/**
 * Returns the layout type that should be used for the row at the given path.
 * This method should be overridden to return a unique number for each row layout.
 * The base implementation returns zero.

 @param path the row to get the layout for.
 @return A number defining the required layout.
 */
public int viewTypeAt(IndexPath path) {
    return 0;
	}

/**
 * Creates the view holder for the given row type.
 **/
public abstract ItemViewHolder holderForType(int type);

/**
 * Asks the delegate for the title of the header view in the given section.
 * @param section the section number to get the header view for
 * @return  a string containing the header. The default is null
 */
public String titleForHeaderInSection(int section) {
    return null;
	}

public String titleForFooterInSection(int section) { return null; }

/**
 * @return the header view holder for the given type. The default is null.
 @param type the header type to get the holder for.
 **/
public ItemViewHolder headerForType(int type) {  return null;  }

/**
 * Asks the delegate for the header layout to use in the given section.
 * @param section the section number.
 */
public int headerTypeForSection(int section) {  return AUTOMATICHEADER;  }

public void tappedButtonAt(IndexPath path,String title) {  }

public void tappedHeaderAt(int id) { }

public void tappedAccessoryAt(IndexPath path) {  }

public void scrollToSectionRow(IndexPath path) {
	int flatIndex = rootAdapter.flatIndexOf(path);
	recyclerView.scrollToPosition(flatIndex);
	}

public abstract void tappedAt(IndexPath path);

@Override
public void onClick(View view) {
	}

@Override
public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    pa = (MainActivity) getActivity();
    activity = pa;
	// Read again from the fragment, since the framework may hand back a restored bundle rather
	// than the one the constructor made.
	args = getArguments();
    moreImage = AppManager.instance.getDrawable(R.drawable.more);
    // Default layout; a subclass can replace resID after calling super.onCreate, as long as it
    // does so before onCreateView inflates it.
    resID = R.layout.fragview_recycle;
	setHasOptionsMenu(true);
	}

@Override
public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
	// Clears any items already in the menu; subclasses that want items must add them after calling
	// super.
	menu.clear();
	}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle undo) {
	// inflate the list layout, setting up pull-to-refresh when enabled
	View main = inflater.inflate(resID, container, false);
	// refreshView stays null unless refresh was enabled before the view was created; endRefresh
	// relies on that null check.
	if(refreshEnabled) {
		refreshView = (SwipeRefreshLayout) main.findViewById(R.id.swipe);
		// custom spinner offset, then reset the spinner state
		refreshView.setProgressViewOffset(false, 0, 180);
		refreshView.setEnabled(true);
		refreshView.setOnRefreshListener(new FragmentResultHandler(this,2));
		refreshView.setOnChildScrollUpCallback(new ListScrollUpCallback());
		}
	recyclerView = (RecyclerView) main.findViewById(R.id.recycle);
	recyclerView.setLayoutManager(new LinearLayoutManager(1));
	// An image background shows behind a transparent list; the collapsible theme colour applies
	// only when there is no image.
	if(backgroundImageName != null) {
		((ImageView) main.findViewById(R.id.tableBackground)).setImageDrawable(AppManager.getDrawableNamed(backgroundImageName));
		recyclerView.setBackgroundColor(0);
		}
	else if(collapsible) {
		recyclerView.setBackgroundColor(AppManager.instance.getColor(R.color.themeColor));
		prefersOpaqueCells = true;
		}

	vInflater = inflater;
	if(showSeparator) recyclerView.addItemDecoration(new ListRowDividerDecoration(pa));
	// One ControllerView acts as the swipe callback (kept as swipeHelper), as the list's touch
	// listener, and holds the fragment and list it works on.
	ControllerView controller = new ControllerView(this,pa);
	swipeHelper = controller;
	controller.adapter = this;
	controller.recyclerView = recyclerView;
	recyclerView.setOnTouchListener(controller.autoHandler);
	// hook the swipe helper into the list, detaching it from any earlier one
	ItemTouchHelper touchHelper = new ItemTouchHelper(controller);
	RecyclerView target = controller.recyclerView;
	RecyclerView attached = touchHelper.recyclerView;
	if(attached != target) {
		RecyclerView.OnItemTouchListener itemTouchListener = touchHelper.onItemTouchListener;
		// A new helper has no list yet, so this detach branch only matters if the helper was
		// already attached elsewhere.
		if(attached != null) {
			attached.removeItemDecoration(touchHelper);
			RecyclerView previous = touchHelper.recyclerView;
			previous.onItemTouchListeners.remove(itemTouchListener);
			if(previous.interceptingOnItemTouchListener == itemTouchListener) previous.interceptingOnItemTouchListener = null;
			ArrayList attachListeners = touchHelper.recyclerView.onChildAttachStateListeners;
			if(attachListeners != null) attachListeners.remove(touchHelper);
			ArrayList recoverAnimations = touchHelper.recoverAnimations;
			for(int i = recoverAnimations.size() - 1; i >= 0; i--) {
				ItemTouchHelper.RecoverAnimation animation = (ItemTouchHelper.RecoverAnimation) recoverAnimations.get(0);
				animation.valueAnimator.cancel();
				touchHelper.callback.clearView(touchHelper.recyclerView, animation.viewHolder);
				}
			recoverAnimations.clear();
			touchHelper.overdrawChild = null;
			VelocityTracker tracker = touchHelper.velocityTracker;
			if(tracker != null) {
				tracker.recycle();
				touchHelper.velocityTracker = null;
				}
			ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = touchHelper.itemTouchHelperGestureCallback;
			if(gestureListener != null) {
				gestureListener.shouldReactToLongPress = false;
				touchHelper.itemTouchHelperGestureCallback = null;
				}
			if(touchHelper.gestureDetector != null) touchHelper.gestureDetector = null;
			}
		// Attaching registers the helper as decoration, item touch listener and child attach
		// listener, loads its swipe velocity limits from dimensions and the touch slop from the
		// system, and sets up its gesture detector.
		touchHelper.recyclerView = target;
		if(target != null) {
			Resources resources = target.getResources();
			touchHelper.swipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
			touchHelper.maxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
			touchHelper.slop = ViewConfiguration.get(touchHelper.recyclerView.getContext()).getScaledTouchSlop();
			touchHelper.recyclerView.addItemDecoration(touchHelper);
			touchHelper.recyclerView.onItemTouchListeners.add(itemTouchListener);
			RecyclerView current = touchHelper.recyclerView;
			if(current.onChildAttachStateListeners == null) current.onChildAttachStateListeners = new ArrayList<>();
			current.onChildAttachStateListeners.add(touchHelper);
			touchHelper.itemTouchHelperGestureCallback = new ItemTouchHelper.ItemTouchHelperGestureListener(touchHelper);
			touchHelper.gestureDetector = new GestureDetector(touchHelper.recyclerView.getContext(), touchHelper.itemTouchHelperGestureCallback);
			}
		}
	// Must come last, because resetAdapter sets the adapter on recyclerView, which is only
	// assigned above.
	resetAdapter();
	return main;
	}



/** Read by SectionedRowAdapter to lay out the leading, header and footer rows. */
static boolean isTableHeaderEnabled(BaseTableFragment owner) { return owner.tableHeaderEnabled; }

static boolean isHeadersEnabled(BaseTableFragment owner) { return owner.headersEnabled; }

static boolean isFootersEnabled(BaseTableFragment owner) { return owner.footersEnabled; }

public void headersEnabled(boolean flag) {
	headersEnabled = flag;
    }

public void footersEnabled(boolean flag) {
	footersEnabled = flag;
	}

public void refreshEnabled(boolean flag) {
	refreshEnabled = flag;
	}

public void tableHeaderEnabled(boolean flag) {
	tableHeaderEnabled = flag;
	}

public void startRefresh() {
	}

/**
 * Does nothing when refresh was never enabled, since refreshView is then null.
 */
public void endRefresh() {
	if(refreshView != null) {
		refreshView.setRefreshing(false);
		}
	}

/**
 * rebuildLayout recomputes the flattened counts before the full notify, so the adapter reports the
 * new size; the spinner call is then made with null.
 */
public void dataUpdated() {
	rootAdapter.rebuildLayout();
	rootAdapter.notifyDataSetChanged();
	AppManager.showSpinner(null);
	}

@Override
public void onViewStateRestored(Bundle savedInstanceState) {
	super.onViewStateRestored(savedInstanceState);
	if(lReceiver != null) AppManager.broadcastManager.registerReceiver(lReceiver,lFilter);
	}

@Override
public void onDestroyView() {
	if(lReceiver != null) AppManager.broadcastManager.unregisterReceiver(lReceiver);
	super.onDestroyView();
	}

/**
 * Needs recyclerView, so it is only valid after onCreateView. The new adapter starts from the
 * current numberOfSections().
 */
public void resetAdapter() {
	collapsibleSections = new boolean[numberOfSections()];
	rootAdapter = new SectionedRowAdapter(this);
	recyclerView.setAdapter(rootAdapter);
	}

public void reloadRow(IndexPath path) {
	int flatIndex = rootAdapter.flatIndexOf(path);
	rootAdapter.notifyItemRangeChanged(flatIndex,1, null);
	}

/**
 * Takes a flat adapter position, unlike reloadRow, which takes an IndexPath.
 */
public void reloadRowAtPosition(int position) {
	rootAdapter.notifyItemRangeChanged(position, 1, null);
	}

/**
 * Finds the first row of the section by walking the earlier sections, then steps back one to the
 * section header. Example: leadingRows 1, sectionHeaderRows 1, sectionFooterRows 0, counts {3,2},
 * section 1: start 2, plus 3+0+1 gives 6, minus 1 gives 5, which is section 1's header. It removes
 * the old header and rows, rebuilds, and inserts the new ones. A section past the end throws.
 */
public void reloadSection(int section) {
	if(section < 0) return;
	int position= rootAdapter.leadingRows + rootAdapter.sectionHeaderRows;
	boolean found = false;
	for(int i=0; i < rootAdapter.sectionRowCounts.length; i++) {
		int count = rootAdapter.sectionRowCounts[i];
		if(i == section) { found=true;  break; }
		position += count + rootAdapter.sectionFooterRows + rootAdapter.sectionHeaderRows;
		}
	if(!found) throw new ArrayIndexOutOfBoundsException(position);
	position -= 1;
	// totalCount is lowered before notifying the removal, so the adapter's count already matches
	// what the list expects.
	rootAdapter.totalCount -= rootAdapter.sectionRowCounts[section] + 1;
	rootAdapter.notifyItemRangeRemoved(position, rootAdapter.sectionRowCounts[section] +1);
	rootAdapter.rebuildLayout();
	rootAdapter.notifyItemRangeInserted(position,numberOfRowsInSection(section)+1);
	}

/**
 * Returns null when that row is not currently laid out on screen, because
 * findViewHolderForAdapterPosition finds no holder for it.
 */
public ItemViewHolder viewForSectionRow(IndexPath path) {
	int flatIndex = rootAdapter.flatIndexOf(path);
	return (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(flatIndex);
	}

/**
 * Accessors for private state, read by the row holders and the swipe handler.
 */
public static long getLastClickTime(BaseTableFragment owner) { return owner.lastClickTime; }

public static void setLastClickTime(BaseTableFragment owner, long time) { owner.lastClickTime = time; }

public static String getHeaderText(BaseTableFragment owner) { return owner.headerText; }

public static String getHeaderImage(BaseTableFragment owner) { return owner.headerImage; }

public static SwipeToDeleteCallback getSwipeHelper(BaseTableFragment owner) { return owner.swipeHelper; }
}
