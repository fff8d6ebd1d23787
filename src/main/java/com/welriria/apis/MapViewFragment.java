/*
 * Shows one of several tiled maps in a MapView, keeping a saved zoom and position for each map, up
 * to four bottom buttons for switching maps, and user callouts drawn into a view overlay. The map
 * list comes from the maps field. loadMap builds a TiledBackground for the chosen entry. After a
 * load, resume or configuration change, applyLayoutOnce (gated by layoutCount) sets the minimum
 * zoom and restores the saved context. Contexts are saved on pause, on configuration change and on
 * map switch, then persisted through AppPrefs with the current index. Callouts live in calloutList
 * and are laid out again into the overlay on each delegate draw.
 */
package com.welriria.apis;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.AppPrefs;
import app.main.MainActivity;
import app.mapui.BitmapCache;
import app.mapui.CalloutView;
import app.mapui.PointerState;
import app.mapui.TiledBackground;
import json.JsonObject;
import json.DoubleValue;
import json.JsonArray;
import delegates.MapListener;
import ui.TouchListener;

import com.welriria.BULLER.R;
import com.welriria.core.FadingPanel;
import com.welriria.core.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MapViewFragment
  extends Fragment
  implements MapListener, View.OnLongClickListener, TouchListener
{
  public static final int MAXDISPLAYCONTEXTS = 4;
  public static final String LOG_TAG = "MapViewController";
  public static final int MAXMAPCONTEXTS = 6;
  protected static final String kLocatableAnnotation = "aview";
  protected static final String kLocatableCallout = "cview";
  protected static final String kLocatableSharedLocs = "sharedLocations";
  protected static final String kLocatableUser = "uDic";
  public static final String kMapLocation = "mapLocation";
  public static final String kMapScale = "mapScale";
  /**
   * The four paints are set up once from AppManager.density in the static block, so they keep the
   * density read when the class is first loaded.
   */
  protected static final Paint pathPaintFill;
  protected static final Paint pathPaintStroke;
  protected static final Paint rectPaintFill;
  protected static final Paint rectPaintStroke;
  protected FadingPanel bottomBar;
  protected Button[] bottomButtons;
  protected Bundle args;
  protected ImageButton mapButton;
  protected JsonObject mapDictionary;
  protected int mapIndex;
  protected MapView mapView;
  protected JsonArray maps;
  protected MainActivity pa;
  /**
   * Each entry maps kLocatableUser to the user JsonObject, kLocatableCallout to its CalloutView
   * and kLocatableSharedLocs to a list.
   */
  protected ArrayList<HashMap> calloutList;
  /**
   * One JsonObject per map index, holding mapLocation and mapScale; it comes from AppPrefs or is
   * built with defaults in onCreateView.
   */
  protected JsonArray contexts = null;
  /**
   * Indexed by map index; setMap marks a map true once it has been left, and uses this to decide
   * whether contextRestored must be cleared.
   */
  protected boolean[] contextInited;
  protected boolean contextRestored;
  public float HITSIZE = 40.0F;
  public int lockedMap;
  /**
   * Counts layout passes seen by applyLayoutOnce since the last reset; 0 allows one setup pass and
   * -1 allows two.
   */
  private int layoutCount;
  private ViewGroupOverlay overlay;
  public String kMapContextType;
  public String kMapIndexType;
  
  static
  {
    float density = AppManager.density;
    pathPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    pathPaintStroke.setStyle(Paint.Style.STROKE);
    pathPaintStroke.setStrokeCap(Paint.Cap.ROUND);
    pathPaintStroke.setColor(Color.MAGENTA);
    // Worked example at density 1.5: this stroke is 10 * 1.5 / 1.5 + 10 = 20 px and the fill below
    // is 10 px. The CLEAR transfer mode on the fill erases pixels instead of painting colour, so a
    // fill drawn over the same path leaves a 5 px magenta rim on each side.
    pathPaintStroke.setStrokeWidth(10.0f * density / 1.5f + 10.0f);
    pathPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    pathPaintFill.setStyle(Paint.Style.STROKE);
    pathPaintFill.setStrokeCap(Paint.Cap.ROUND);
    pathPaintFill.setStrokeWidth(10.0f * density / 1.5f);
    pathPaintFill.setAlpha(255);
    pathPaintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    rectPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    rectPaintStroke.setStyle(Paint.Style.STROKE);
    rectPaintStroke.setStrokeCap(Paint.Cap.ROUND);
    rectPaintStroke.setColor(Color.MAGENTA);
    // At density 1.5 the rectangle paints are 2 px clear inside 12 px magenta, a fifth of the path
    // base width plus the same 10 px margin.
    rectPaintStroke.setStrokeWidth((10.0f * density / 1.5f / 5.0f + 10.0f));
    rectPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    rectPaintFill.setStyle(Paint.Style.STROKE);
    rectPaintFill.setStrokeCap(Paint.Cap.ROUND);
    rectPaintFill.setStrokeWidth(10.0f * density / 1.5f / 5.0f);
    rectPaintFill.setAlpha(255);
    rectPaintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }
  
  public MapViewFragment() {
    // The six slots match MAXMAPCONTEXTS, and contextInited is indexed by map index.
    this.contextInited = new boolean[6];
    this.calloutList = new ArrayList<>(60);
    setArguments(new Bundle());
    // args refers to the same Bundle that was handed to setArguments, so puts into args land in
    // the fragment arguments.
    this.args = getArguments();
  }
  
  // Runs the initial zoom/context setup on the first layout pass only.
  public static void applyLayoutOnce(MapViewFragment fragment) {
    // The post-increment compares the old value. From 0 the setup runs once; from -1, set by
    // onConfigurationChanged, it runs on two passes (-1 then 0) before the count reaches 1.
    if (fragment.layoutCount++ < 1) {
      fragment.setMinScale();
      // configureContext always returns false here, so the saved context is restored on every
      // qualifying pass.
      if (!fragment.configureContext()) {
        fragment.restoreCurrentMapContext();
      }
      fragment.contextRestored = true;
    }
  }
  
  public static MapViewFragment newInstance(JsonObject record) {
    MapViewFragment fragment;
    (fragment = new MapViewFragment()).args.putBoolean("rotatable", true);
    return fragment;
  }
  
  public CalloutView addLocatableObjectForUser(JsonObject user)
  {
    // A callout is created only when the user's PointerState activePointerId equals the current
    // map index; otherwise null is returned and nothing is added.
    if (((PointerState) user.objectForKey("rect")).activePointerId == this.mapIndex)
    {
      HashMap map = new HashMap<>();
      map.put("uDic", user);
      CalloutView callout = new CalloutView(this.pa, null, 0);
      callout.gravity = 1;
      callout.handler = new Handler(Looper.getMainLooper());
      callout.mapView = this.mapView;
      PointF start = ((PointerState) user.objectForKey("rect")).startPoint;
      // Bounds are an 80 by 80 square whose top-left is the start point in bitmap coordinates;
      // drawLocatableObjects converts that corner to view coordinates.
      callout.bounds = new RectF(start.x, start.y, start.x + 80.0F, 80.0F + start.y);
      LayoutInflater.from(this.pa).inflate(R.layout.callout_rightarrow, callout);
      (callout.titleView = (TextView) callout.findViewById(R.id.title)).setTypeface(null, CalloutView.titleStyle);
      callout.anchorView = callout.findViewById(R.id.calloutView);
      callout.setTitle(user.stringForKey("name"));
      callout.setOnClickListener(new com.google.android.material.datepicker.l_2(callout, 6));
      map.put("cview", callout);
      map.put("sharedLocations", new ArrayList<>(6));
      this.calloutList.add(map);
      return callout;
    }
    return null;
  }
  
  public void clearLocatableObjects()
  {
    this.calloutList.clear();
    this.overlay.clear();
  }
  
  public boolean configureContext()
  {
    return false;
  }
  
  public void drawLocatableObjects()
  {
    // The overlay is rebuilt from scratch on each draw, so callouts for other maps or removed
    // entries disappear.
    this.overlay.clear();
    Iterator<HashMap> iterator = this.calloutList.iterator();
    while (iterator.hasNext()) {
      HashMap map = iterator.next();
      if (((PointerState)((JsonObject) map.get("uDic")).objectForKey("rect")).activePointerId == this.mapIndex)
      {
        CalloutView callout = (CalloutView) map.get("cview");
        MapView calloutMap = callout.mapView;
        RectF bounds = callout.bounds;
        PointF point = calloutMap.bitmapToViewPoint(bounds.left, bounds.top);
        // Worked example: a view point of (200, 300) with arrowOffset 20, paddingLeft 4,
        // anchorHeight 50 and paddingTop 6 gives x = 184 and y = 256. The callout's bottom edge
        // then sits at 306, the anchor point plus top padding.
        int left = (int) (point.x - callout.arrowOffset);
        View anchor = callout.anchorView;
        int x = anchor.getPaddingLeft() + left;
        int top = (int) point.y - callout.anchorHeight;
        int y = anchor.getPaddingTop() + top;
        callout.layout(x, y, callout.anchorWidth + x, callout.anchorHeight + y);
        this.overlay.add(callout);
      }
    }
  }
  
  public MapView getMapView() {
    return this.mapView;
  }
  
  public float horizontalPixelsPerMeter()
  {
    return (float)((DoubleValue)this.mapDictionary.objectForKey("hPixelsPerMeter")).value;
  }
  
  public void loadMap(int index)
  {
    JsonObject map = (JsonObject) this.maps.objectAt(index);
    String baseName = map.stringForKey("baseName");
    RectF mapRect = DateUtils.parseRect(map.objectForKey("mapRect"));
    View toolbarView = this.pa.toolbarView;
    boolean barsVisible = toolbarView != null && toolbarView.getVisibility() == View.VISIBLE;
    // Bars are hidden while the drawable is replaced and set back to their earlier visibility at
    // the end.
    this.pa.setBarsVisibility(false);
    // Resetting the count lets the next layout pass rerun the minimum-zoom and context setup for
    // the new drawable.
    this.layoutCount = 0;
    TiledBackground background = new TiledBackground();
    background.clipRect = new Rect();
    Context context = AppManager.appContext;
    float tileSize = (float) ((DoubleValue) AppManager.session.config.objectForKey("tileSize")).value;
    float right = mapRect.right;
    float bottom = mapRect.bottom;
    background.tilePrefix = baseName;
    // Cache size is a fifth of the heap limit in kilobytes; a 256 MB limit gives 262144 / 5 =
    // 52428.
    int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 5;
    background.tileCache = new BitmapCache(background, cacheSize, context);
    background.resources = context.getResources();
    background.tileSpacing = tileSize;
    // Number of tile columns, rounded up; a map 2000 px wide with 256 px tiles gives ceil(7.8125)
    // = 8.
    background.scale = Math.ceil(right / tileSize);
    background.maxWidth = right;
    background.maxHeight = bottom;
    this.mapView.setImageDrawable(background);
    this.pa.setBarsVisibility(barsVisible);
    this.mapDictionary = (JsonObject) this.maps.objectAt(index);
    setActiveButton();
  }
  
  public HashMap locatableObjectForUser(JsonObject user)
  {
    Iterator<HashMap> iterator = this.calloutList.iterator();
    HashMap map;
    while (iterator.hasNext()) {
      // Matching is by the name string, so with duplicate names the first entry in the list is
      // returned; null means no match.
      if (((JsonObject)(map = iterator.next()).get("uDic")).stringForKey("name").equals(user.stringForKey("name"))) {
        return map;
      }
    }
    return null;
  }
  
  @Override
  public void mapMoved() {}
  
  public float northRotation()
  {
    return (float)((DoubleValue)this.mapDictionary.objectForKey("northRotation")).value;
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    // Saving happens before super so the current zoom and position are kept for the current index
    // before the layout changes.
    saveCurrentMapContext();
    super.onConfigurationChanged(configuration);
    // When the title bar needs another layout, -1 lets applyLayoutOnce run on the next two passes
    // instead of one.
    this.layoutCount = (this.pa.titleBar.needsRelayout() ? -1 : 0);
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    this.pa = ((MainActivity)getActivity());
    this.args = getArguments();
    setHasOptionsMenu(true);
    // A negative locked map leaves the index alone; the index is then taken from the saved state,
    // or from AppPrefs on a fresh start.
    setLockedMap(-1);
    // setMapIndex reads this.maps, so maps must already be set when onCreate runs.
    setMapIndex(bundle != null ? bundle.getInt(this.kMapIndexType) : AppPrefs.getInt(this.kMapIndexType));
    int i = 0;
    int count = this.maps.items.size();
    while (i < count)
    {
      this.calloutList = new ArrayList<>(10);
      i++;
    }
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {}
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    menu.clear();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    Button[] buttons = new Button[4];
    View view = inflater.inflate(R.layout.fragview_map, container, false);
    this.overlay = (ViewGroupOverlay) view.findViewById(R.id.overlayContainer).getOverlay();
    this.mapView = ((MapView)view.findViewById(R.id.mapView));
    this.mapView.setMaxZoom(AppManager.density);
    this.mapView.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
    this.mapView.delegate = this;
    this.mapButton = ((ImageButton)view.findViewById(R.id.mapButton));
    this.mapButton.setOnClickListener(new MultiClickListener(this, 5));
    this.bottomBar = ((FadingPanel)view.findViewById(R.id.bottomPanel));
    buttons[0] = ((Button)view.findViewById(R.id.b1));
    buttons[1] = ((Button)view.findViewById(R.id.b2));
    buttons[2] = ((Button)view.findViewById(R.id.b3));
    buttons[3] = ((Button)view.findViewById(R.id.b4));
    this.bottomButtons = buttons;
    if ((this.contexts = (JsonArray)AppPrefs.getXmlDocument(this.kMapContextType)) == null)
    {
      this.contexts = new JsonArray(this.maps.items.size());
      Iterator iterator = this.maps.items.iterator();
      while (iterator.hasNext())
      {
        JsonObject map = (JsonObject) iterator.next();
        JsonObject mapContext = new JsonObject();
        PointF position = DateUtils.parsePoint(map.objectForKey("defaultPosition"));
        RectF mapRect = DateUtils.parseRect(map.objectForKey("mapRect"));
        // Store the default position relative to the map size
        position.x /= mapRect.right - mapRect.left;
        position.y /= mapRect.bottom - mapRect.top;
        mapContext.put(DateUtils.fromPoint(position), "mapLocation");
        // The default scale is multiplied by density, so a defaultScale of 0.5 at density 2 is
        // stored as 1.0.
        mapContext.put((float)((DoubleValue)map.objectForKey("defaultScale")).value * AppManager.density, "mapScale");
        this.contexts.add(mapContext);
      }
    }
    // With only one map the bottom buttons are left as inflated; with more, maps past the fourth
    // get no button and unused slots are hidden.
    if (this.maps.items.size() > 1)
    {
      for (int i = 0; i < 4; i++) {
        if (i < this.maps.items.size())
        {
          JsonObject map = (JsonObject)this.maps.objectAt(i);
          this.bottomButtons[i].setOnClickListener(new ChoiceClickListener(this, i, 1));
          this.bottomButtons[i].setText(map.stringForKey("displayName"));
        }
        else
        {
          this.bottomButtons[i].setVisibility(View.GONE);
        }
      }
    }
    this.mapView.setOnCreateContextMenuListener(this);
    return view;
  }
  
  @Override
  public void onDelegateDraw(Canvas canvas)
  {
    drawLocatableObjects();
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }
  
  @Override
  public boolean onLongClick(View view)
  {
    return true;
  }
  
  @Override
  public void onPause()
  {
    saveCurrentMapContext();
    // Both the contexts array and the index are written under the kMapContextType and
    // kMapIndexType keys read back in onCreateView and onCreate.
    AppPrefs.saveXmlDocument(this.contexts, this.kMapContextType);
    AppPrefs.setInt(this.mapIndex, this.kMapIndexType);
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Forces the next layout pass through applyLayoutOnce again after returning to the screen.
    this.layoutCount = 0;
    this.pa.showBarsTemporarily();
  }
  
  @Override
  public void onSaveInstanceState(Bundle bundle)
  {
    bundle.putInt(this.kMapIndexType, this.mapIndex);
    super.onSaveInstanceState(bundle);
  }
  
  public void removeLocatableObject(HashMap map)
  {
    // The callout is taken out of the overlay as well as the list, because drawLocatableObjects
    // only rebuilds it on the next delegate draw.
    this.overlay.remove((CalloutView)map.get("cview"));
    this.calloutList.remove(map);
  }
  
  public void restoreCurrentMapContext()
  {
    if (this.contexts.items.size() > this.mapIndex)
    {
      JsonObject mapContext = (JsonObject)this.contexts.objectAt(this.mapIndex);
      PointF location = DateUtils.parsePoint(mapContext.objectForKey("mapLocation"));
      float scale = (float)((DoubleValue)mapContext.objectForKey("mapScale")).value;
      // A NaN scale fails this comparison, so it stays NaN and falls through to the default branch
      // below.
      if (scale < this.mapView.getMinZoom()) {
        scale = this.mapView.getMinZoom();
      }
      if (Float.isNaN(scale) || Float.isNaN(location.x) || Float.isNaN(location.y))
      {
        // The fallback divides the default position by the current drawable's intrinsic size, not
        // by mapRect, and uses density as the scale; it needs the drawable to be set.
        location = DateUtils.parsePoint(((JsonObject)this.maps.objectAt(this.mapIndex)).objectForKey("defaultPosition"));
        location.x /= (float) this.mapView.getDrawable().getIntrinsicWidth();
        location.y /= (float) this.mapView.getDrawable().getIntrinsicHeight();
        scale = AppManager.density;
      }
      this.mapView.setZoom(scale, location.x, location.y, this.mapView.scaleType);
    }
  }
  
  public void saveCurrentMapContext()
  {
    int index = this.mapIndex;
    // Nothing is saved if contexts has no entry for mapIndex; onCreateView builds one per map only
    // when none are stored.
    if (this.contexts.items.size() <= index) {
      return;
    }
    JsonObject mapContext = (JsonObject)this.contexts.objectAt(index);
    float zoom = this.mapView.getCurrentZoom();
    // Overwrites the stored values for this index, so the next restore for the same map starts
    // from this zoom and scroll position.
    mapContext.put(new DoubleValue(zoom), kMapScale);
    mapContext.put(DateUtils.fromPoint(this.mapView.getScrollPosition()), kMapLocation);
  }
  
  public void setActiveButton()
  {
    for (int i = 0; (i < this.maps.items.size()) && (i < 4); i++) {
      // Only the first four buttons are touched, matching the four slots; the current map gets
      // tabBarColor and the others barTintColor.
      this.bottomButtons[i].setTextColor(i == this.mapIndex ? AppManager.session.tabBarColor : AppManager.session.barTintColor);
    }
  }
  
  public void setLockedMap(int lockedMap)
  {
    this.lockedMap = lockedMap;
    // A negative value means no map is locked; showBars keeps the bottom bar hidden while one is
    // locked.
    if (lockedMap >= 0) {
      setMapIndex(lockedMap);
    }
  }
  
  public void setMap(int index)
  {
    // Negative indices and the current index are ignored, so reselecting the same map does not
    // reload tiles.
    if ((index < 0) || (index == this.mapIndex)) {
      return;
    }
    // The context must be saved before setMapIndex changes mapIndex, or it would be stored under
    // the new map's slot.
    saveCurrentMapContext();
    this.contextInited[this.mapIndex] = true;
    if (!this.contextInited[index]) {
      // A map never visited before clears contextRestored; a map visited earlier keeps the current
      // flag.
      this.contextRestored = false;
    }
    setMapIndex(index);
    this.pa.supportInvalidateOptionsMenu();
    loadMap(this.mapIndex);
  }
  
  public void setMapIndex(int mapIndex)
  {
    this.mapDictionary = ((JsonObject)this.maps.objectAt(mapIndex));
    String title = this.mapDictionary.stringForKey("displayName");
    // An empty or missing displayName leaves the title bar unchanged.
    if ((title != null) && (title.length() > 0)) {
      this.pa.titleBar.setTitle(title);
    }
    this.mapIndex = mapIndex;
  }
  
  public void setMinScale()
  {
    Drawable drawable = this.mapView.getDrawable();
    if (drawable != null)
    {
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      if ((width > 0) && (height > 0))
      {
        // The larger ratio makes the map cover the whole view. For a 1080 by 1920 view and a 2000
        // by 1500 drawable, max(0.54, 1.28) gives a minimum zoom of 1.28.
        float minZoom = Math.max((float) this.mapView.getWidth() / width,
            (float) this.mapView.getHeight() / height);
        this.mapView.setMinZoom(minZoom);
        if (this.mapView.getCurrentZoom() < minZoom) {
          this.mapView.setZoom(minZoom);
        }
      }
    }
  }
  
  public void setPopupEnabled(boolean enabled)
  {
    boolean popupFromIcon = AppManager.session.config.boolForKey("mapPopupFromIcon");
    // With mapPopupFromIcon set, the popup comes from the map button, shown only when enabled.
    // Otherwise the button is hidden and the long-click listener on the map is attached only when
    // enabled.
    this.mapButton.setVisibility((popupFromIcon) && (enabled) ? View.VISIBLE : View.GONE);
    this.mapView.setOnLongClickListener((popupFromIcon) || (!enabled) ? null : this);
  }
  
  @Override
  public void showBars(boolean visible)
  {
    ArrayList panels = this.pa.currentDocument.panels;
    // Activity bars are toggled only when the current document has no panels and at least one
    // layout pass has completed since the last reset.
    if ((panels != null ? panels.size() : 0) == 0 && this.layoutCount > 0) {
      this.pa.setBarsVisibility(visible);
    }
    // The bottom bar is shown or hidden only when there is more than one map and no map is locked.
    if (this.maps.items.size() > 1 && this.lockedMap < 0)
    {
      FadingPanel panel = this.bottomBar;
      if (panel != null) {
        panel.setVisible(visible);
      }
    }
  }
  
  @Override
  public void touched(MotionEvent event, PointF point)
  {
    this.pa.updateBarsVisibility();
  }
  
  public float verticalPixelsPerMeter()
  {
    return (float)((DoubleValue)this.mapDictionary.objectForKey("vPixelsPerMeter")).value;
  }
}
