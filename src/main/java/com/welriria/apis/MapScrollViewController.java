/*
 * A map fragment that works in one of three display modes, chosen by the "trailMode" argument that
 * newInstance stores. Locate mode draws live groomed and closed trail paths, lift status badges,
 * the user's position marker and followed users' callouts. Trails mode outlines a single trail.
 * Tracks mode turns a day log into per-map paths, draws a pre-rendered track bitmap and replays
 * the log by chaining TranslateAnimations through a main-thread handler. Lifecycle calls must run
 * in order: onCreate reads the mode, onCreateView builds paths and picks the start map before
 * loadMap, onStart registers the receiver and reads the display flags, and onStop unregisters it.
 * The flags showGroomed, showClosed and showLifts are read in onDelegateDraw and exposed through
 * static accessors.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.internal.view.SupportMenu;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.IsoDates;
import app.core.LeaderboardManager;
import app.core.LiftStatusStore;
import app.core.LocationTracker;
import app.core.TrackLogManager;
import app.core.TrailStatusManager;
import app.mapui.BoundsRecord;
import app.mapui.CalloutView;
import app.mapui.GeoPoint;
import app.mapui.MultiLineTextDrawable;
import app.mapui.PointerState;

import com.welriria.BULLER.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MapScrollViewController
		extends MapViewFragment
		implements
		mapevents.MapView2,
		View.OnLongClickListener,
		Animation.AnimationListener,
		mapevents.MapOverlayListener {

    /**
     * Display flags for locate mode, loaded from preferences in onStart and changed through the
     * static setters.
     */
    private boolean showLifts;
    private boolean showGroomed;
    private boolean showClosed;
	/**
	 * One of the VMODE constants, read from the arguments in onCreate; it is fixed for the
	 * fragment's life.
	 */
	protected int displayMode;
	/**
	 * Registered with filter in onStart and unregistered in onStop, in locate and trails modes
	 * only.
	 */
	protected BroadcastReceiver receiver = new ControllerReceiver ( this , 1 );
	/**
	 * Built in onCreateView outside tracks mode, so onCreateView must run before onStart registers
	 * the receiver.
	 */
	protected IntentFilter filter;

	/**
	 * Set by newInstance outside tracks mode; in trails mode it is the trail record that
	 * setTrailPaths reads and whose "rect" key picks the paints in onDelegateDraw.
	 */
	protected json.JsonObject dictionary = null;
	/**
	 * Divisor for replay step durations, taken from replayrates in onCreateView.
	 */
	double replayRate;
	/**
	 * Last fix received; outOfBoundsAlert formats its latitude and longitude.
	 */
	private Location currentLocation = new Location ( LocationManager.GPS_PROVIDER );

	/**
	 * Track overlay for the current map, rendered in loadMap and drawn at the bitmap origin.
	 */
	Bitmap trackBitmap;
	/**
	 * Non-null only while a replay step is animating; onDelegateDraw draws the bead only then.
	 */
	private Animation replayAnimation;

	/**
	 * Counts off-map reports so the off-map toast appears on every second one only.
	 */
	private int toastCounter;

	/**
	 * Map bitmap pixel of the latest in-bounds fix; configureMarkerRect centres the marker on it.
	 */
	PointF markerPoint;
	/**
	 * Start pixel of the current replay animation; each step moves the bead from here to the new
	 * point.
	 */
	PointF prevPoint;
	/**
	 * Bitmap-space bounds of the position marker or replay bead; null means no marker is drawn.
	 */
	private RectF markerRect = null;

	/**
	 * Replay cursor: replayTrackIndex selects a run in logTracks[mapIndex], replayTrackPoint a
	 * record within that run.
	 */
	int replayTrackIndex, replayTrackPoint;
	double replayTrackTime;

	/**
	 * When true, the next in-bounds fix switches to that fix's map and centres on it, and an
	 * out-of-bounds fix raises the bounds alert.
	 */
	boolean showMe;
	/**
	 * Set when following starts so that the first newly added user's map and position are brought
	 * into view once.
	 */
	boolean needScrollToFriend;
	boolean needZoom;


	/**
	 * Replay speeds indexed by the "RT-TrackReplayRate" preference, which must hold 0 to 4.
	 */
	private final double [] replayrates = new double []{5,10,15,20,25};
	/**
	 * Reused on every frame to receive the replay animation's matrix.
	 */
	private final Transformation mTransformation = new Transformation();
	/**
	 * Scratch rectangles for invalidateMarkerRect, kept as fields to avoid allocating on each
	 * heading update.
	 */
	private final RectF invalidRect = new RectF();
	private final Rect roundedRect = new Rect();
	RectF outlineBounds = new RectF();
	/**
	 * Default paint handed to saveLayer when outlining a trail.
	 */
	private final Paint outlinePaint = new Paint();
	private final Paint linePaint = new Paint ( Paint.ANTI_ALIAS_FLAG );
	/**
	 * One path per map slot, six slots; a slot stays null when no point of the log or trail falls
	 * on that map.
	 */
	Path[] logPaths;
	/**
	 * Per map slot, a list of runs, each a list of the raw point records that landed on that map;
	 * updatePath replays from it.
	 */
	json.JsonArray[] logTracks;
	private json.JsonObject dayLog;
	private Drawable gpsIcon;
	private BitmapDrawable headImage;
	private BitmapDrawable beadImage;
	/**
	 * Points at either beadImage or headImage; newPoint picks headImage once a heading has
	 * arrived.
	 */
	private BitmapDrawable markerImage;
	/**
	 * NaN until newHeading runs; degrees of rotation applied to headImage around the marker
	 * centre.
	 */
	private float currentHeading = Float.NaN;
	/**
	 * Created in onCreateView in tracks mode only, so the replay and share branches rely on that
	 * mode.
	 */
	private Handler replayHandler;
	private final Runnable nextPathStep = new DeferredTask ( this , 0 );

	/**
	 * Returns true only when it has centred the map on the current map's path; a restored context
	 * skips all of it.
	 */
	@Override
	public boolean configureContext() {
		if(contextRestored)
			return false;

		markerRect = null;

		if ( displayMode == VMODE_LOCATE ) {

			// Only maps whose record carries "gridXOrigin" register this view with
			// LocationTracker; a null mapView is what later makes locate-me refuse.
			if ( ( (json.JsonObject)maps.get ( mapIndex ) ).get ( "gridXOrigin" ) != null )
				LocationTracker.getInstance ( ).mapView = this;
			else
				LocationTracker.getInstance ( ).mapView = null;

			setIndicatorVisibility ( );
		}
		else if ( ( displayMode == VMODE_TRACKS || displayMode == VMODE_TRAILS ) && logPaths [ mapIndex ] != null ) {
			// Centres on the path's bounding box midpoint; for bounds 100 to 300 wide the x centre
			// is 100 + 200/2 = 200.
			RectF bounds = new RectF ( );
			logPaths [ mapIndex ].computeBounds ( bounds , true );
			mapView.centerOn ( bounds.left+(bounds.right-bounds.left)/2 , bounds.top+(bounds.bottom-bounds.top)/2 );
			return true;
		}

		return false;
	}

	/**
	 * Callers use this to force a full repaint after shared data changes.
	 */
	public void dataUpdated() {
		mapView.invalidate ( );
	}

	/**
	 * Renders the area around the current map's path into a bitmap for sharing, or returns null
	 * when that map has no path. The area is padded by 10 pixels, widened to at least outputSize
	 * square centred on the path, clamped at the left and top edges, then clipped to the map
	 * drawable. For a 1080 by 1920 view at density 3, outputSize is 360; a 200-wide path at x 500
	 * becomes 420 to 780.
	 */
	public Bitmap imageAttachment() {
		if ( logPaths [ mapIndex ] != null ) {
			Drawable d = mapView.getDrawable ( );
			RectF bounds = new RectF ( );
			logPaths [ mapIndex ].computeBounds ( bounds , false );
			bounds.inset ( -10 , -10 );
			int outputSize = (int)( ( mapView.getWidth ( ) < mapView.getHeight ( ) ? mapView.getWidth ( ) : mapView.getHeight ( ) ) / AppManager.density );
			if ( bounds.width ( ) < outputSize ) {
				bounds.left = bounds.left - ( outputSize - bounds.width ( ) ) / 2;
				if ( bounds.left < 0 )
					bounds.left = 0;
				bounds.right = bounds.left + outputSize;
			}

			if ( bounds.height ( ) < outputSize ) {
				bounds.top = bounds.top - ( outputSize - bounds.height ( ) ) / 2;
				if ( bounds.top < 0 )
					bounds.top = 0;
				bounds.bottom = bounds.top + outputSize;
			}

			// Clipping can shrink a box that was pushed off the right or bottom edge below
			// outputSize.
			bounds.intersect ( 0 , 0 , d.getIntrinsicWidth ( ) , d.getIntrinsicHeight ( ) );

			// Translating the view's image matrix places the crop at the bitmap origin, so drawing
			// the whole view paints only that region; the view keeps this matrix afterwards.
			mapView.getImageMatrix ( ).setTranslate ( -bounds.left , -bounds.top );

			Bitmap bm = Bitmap.createBitmap ( (int) ( bounds.right - bounds.left ) , (int) ( bounds.bottom - bounds.top ) , Bitmap.Config.RGB_565 );
			Canvas canvas = new Canvas ( bm );
			mapView.draw ( canvas );
			return bm;
		}

		return null;
	}


	/**
	 * Static accessors expose private state to any code that holds a controller reference.
	 */
	public static Location getCurrentLocation(MapScrollViewController mapScrollViewController) {
		return mapScrollViewController.currentLocation;
	}

	public static json.JsonObject getDayLog(MapScrollViewController mapScrollViewController) {
		return mapScrollViewController.dayLog;
	}

	public static boolean isShowClosed(MapScrollViewController mapScrollViewController) {
		return  mapScrollViewController.showClosed;
	}

	public static boolean isShowGroomed(MapScrollViewController mapScrollViewController) {
		return  mapScrollViewController.showGroomed;
	}

	public static boolean isShowLifts(MapScrollViewController mapScrollViewController) {
		return  mapScrollViewController.showLifts;
	}

	/**
	 * In tracks mode each map switch re-renders the track bitmap from that map's path, which may
	 * be null.
	 */
	@Override
	public void loadMap(int index) {
		super.loadMap(index);

		if(displayMode==VMODE_TRACKS)
			trackBitmap = TrackLogManager.INSTANCE.renderTrail( dayLog , index,logPaths[index]);
	}

	@Override
	public int mapIndex() {
		return mapIndex;
	}

	/**
	 * The single-argument factory opens the fragment in locate mode.
	 */
	public static MapScrollViewController newInstance(json.JsonObject viewDictionary) {
		return newInstance(viewDictionary, VMODE_LOCATE);
	}



	/**
	 * Builds the share text: the count of enabled runs and their summed total, for example three
	 * runs with drops of 120, 200 and 80 giving "3 Runs (" plus the formatted 400.
	 */
	public String messageBody() {
		String trackKey = "trackDrop";
		String fmtstr = "%d Runs (%s).\n";
		int logTrackCount = 0;
		float trackTime = 0;
		// dayLog must hold "logRuns"; only enabled runs are counted, and the total is the distance
		// (metres) in summer and the vertical drop in winter.
		json.JsonArray logRuns = (json.JsonArray)dayLog.get( "logRuns" );

		// Summer totals are divided by 1000 before formatDistance; winter totals go to
		// formatVertical unchanged.
		if ( AppManager.session.summer ) {
			trackKey = "trackDistance";
			fmtstr = "%d Tracks (%s).\n";
		}

		for ( Object object : logRuns.items ) {
			json.JsonObject logRun = (json.JsonObject)object;
			if ( logRun.getBoolean( "trackEnabled" ) ) {
				++logTrackCount;
				trackTime += (float)( (json.DoubleValue)logRun.get( trackKey ) ).value;
			}
		}

		return String.format( fmtstr , logTrackCount , AppManager.session.summer ? DateUtils.formatDistance( trackTime / 1000f , true ) : DateUtils.formatVertical( trackTime , true ) );
	}

	@Override
	public void newHeading(float angle) {
		// Adds the compass angle to the map's north rotation so the heading image points correctly
		// on a rotated map; the old marker area is repainted.
		currentHeading = northRotation() + angle;
		invalidateMarkerRect(markerRect);
	}

	@Override
	public void newPoint(PointF point, int mapIndex, Location fix) {
		if (logPaths != null) {
			this.currentLocation = fix;
			return;
		}

		if ( point.x > 0 && point.y > 0 && ( lockedMap < 0 || mapIndex == this.mapIndex ) ) {
			if ( showMe )
				setMap( mapIndex );

			if ( mapIndex == this.mapIndex ) {

				// The heading image is chosen only once a heading exists, so the marker can be
				// rotated.
				if (Float.isNaN(currentHeading)) {
					markerImage = beadImage;
				} else {
					markerImage = headImage;
				}
				markerPoint = point;

				// With unchanged accuracy and no centring requested, moving the marker is enough.
				if ( fix.getAccuracy ( ) == currentLocation.getAccuracy ( ) && !showMe ) {
					configureMarkerRect ( );
					mapView.invalidateRect ( markerRect );
				}
				else {
					// Accuracy radius is doubled and clamped to 75 to 400; 30 gives 75, and 250
					// gives 500, which is cut to 400.
					float radius = fix.getAccuracy ( ) * 2;

					if ( radius > 400 )
						radius = 400;

					if ( radius < 75 )
						radius = 75;

					RectF bounds = new RectF ( 0 , 0 , radius * horizontalPixelsPerMeter ( ) , radius * verticalPixelsPerMeter ( ) );
					if ( showMe ) {
						mapView.centerOn ( point.x , point.y );
						configureMarkerRect ( );
						showMe = false;
					}
					else {
						configureMarkerRect ( );
						mapView.invalidateRect ( markerRect );
					}
				}
			}
			else {
				// A fix on another map hides the marker on this one.
				markerRect = null;
			}


			// Back in bounds, so any open bounds alert is closed.
			pa.dismissDialog( "BoundsAlert" );
		}
		else if ( pa.fragmentManager.findFragmentByTag( "BoundsAlert" ) == null ) {
			// Stored before the alert is built, because outOfBoundsAlert formats currentLocation.
			currentLocation = fix;
			if ( showMe )
				pa.showDialogSafely(outOfBoundsAlert(), "BoundsAlert", true, true);
		}

		currentLocation = fix;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting at the front of the queue starts the next replay step before other pending
		// messages; the chain stops when updatePath runs out of runs.
		replayHandler.postAtFrontOfQueue( nextPathStep );
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onCreate(Bundle savedState) {
		maps = AppManager.session.getMaps();

		super.onCreate(savedState);

		if (dictionary != null) {
			if (dictionary.get("lockedMap") != null) {
				// The locked map index arrives as a JSON string and is converted to an int.
				setLockedMap(((json.JsonString) dictionary.get("lockedMap")).intValue());
			}

		}

		Bundle args = getArguments();

		// A missing mode argument falls back to 0, which is VMODE_LOCATE.
		displayMode = args.getInt(ktrailMode, 0);

		beadImage = (BitmapDrawable) AppManager.instance.getDrawable(R.drawable.indicator);
		headImage = (BitmapDrawable) AppManager.instance.getDrawable(R.drawable.headindicator);

		linePaint.setStyle ( Paint.Style.STROKE );
		// Stroke width is scaled by screen density, giving about 6.7 dp.
		linePaint.setStrokeWidth ( 6.6666665f * AppManager.density );
		linePaint.setStrokeJoin ( Paint.Join.ROUND );
		linePaint.setStrokeCap ( Paint.Cap.ROUND );
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing first prevents duplicate items when the menu is rebuilt after
		// invalidateOptionsMenu.
		menu.clear ( );

		if ( displayMode == VMODE_LOCATE ) {

			// The locate menu appears only for maps with "gridXOrigin", the same test
			// configureContext uses.
			if ( ( (json.JsonObject)maps.get( mapIndex ) ).get( "gridXOrigin" ) != null ) {
				inflater.inflate( R.menu.trailmap_main , menu  );

				if(menu instanceof SupportMenu)
					((SupportMenu)menu).setGroupDividerEnabled(true);
				else
					menu.setGroupDividerEnabled(true);

				if ( !AppManager.configuration.getBoolean( "canStartTrackingFromMap" ) )
					menu.removeItem( R.id.menu_tracking);

				// Fills the share submenu with one item per leaderboard group, using group_id as
				// the item id so onOptionsItemSelected can pass it to startSharing; the active
				// slot is checked.
				Menu shareMenu = menu.findItem( R.id.menu_shareGroup).getSubMenu();
				shareMenu.findItem( R.id.item_manage ).setIcon(
						AppManager.getTintedDrawable(R.drawable.slider_horizontal_3, R.color.popupForegroundColor));

					if ( LeaderboardManager.getInstance ( ).groups.items.size()>0 ) {
						Drawable icon = AppManager.getTintedDrawable(R.drawable.person_2, R.color.popupForegroundColor);

						for (int i=0; i<LeaderboardManager.getInstance ( ).groups.items.size(); i++) {
							json.JsonObject group = (json.JsonObject)LeaderboardManager.getInstance ( ).groups.get(i);
							String groupName = group.getString("group_name");
							MenuItem menuItem = shareMenu.add(R.id.leaderGroupList, group.getInt("group_id"), 0, groupName);
							menuItem.setIcon(icon);
							if ( group.getInt( "group_id" ) == LocationTracker.getInstance ( ).activeSlot )
								menuItem.setChecked( true );
						}
					}

					// An exclusive checkable group lets only one sharing group show as checked at
					// a time.
					shareMenu.setGroupCheckable( R.id.leaderGroupList , true , true );
					shareMenu.setGroupDividerEnabled(true);
			}
		}
		else if ( displayMode == VMODE_TRACKS ) {
			inflater.inflate( R.menu.trailmap_track , menu  );
		}

		// Locate-me is left untinted here because onPrepareOptionsMenu colours it by tracking
		// state.
		pa.tintMenuIconsExcept(menu, R.id.menu_locateMe);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		View v = super.onCreateView(inflater, container, savedState);

		// Tracks mode loads the cached day log and makes setDayLog choose the first map holding
		// points; other modes prepare the broadcast filter instead.
		if ( displayMode == VMODE_TRACKS  ) {
			mapIndex = setDayLog ( TrackLogManager.INSTANCE.getCachedLog ( args.getString ( "logName" ) ) );
			replayRate = replayrates[ AppPrefs.getStringInt( "RT-TrackReplayRate" )];
			replayHandler = new Handler( Looper.getMainLooper() );
		}
		else {
			if ( displayMode == VMODE_TRAILS)
				mapIndex = setTrailPaths ( dictionary );

			filter = new IntentFilter();
			filter.addAction ( TrailStatusManager.trailsUpdatedAction );
			filter.addAction ( LiftStatusStore.liftsUpdatedAction );
			filter.addAction ( ".appToForeground" );
			filter.addAction ( ".appToBackground" );
			filter.addAction ( LeaderboardManager.leaderGroupsUpdatedAction );
			filter.addAction ( LeaderboardManager.groupMemberStatusChangedAction );
		}

		// Popups are shown only in winter; with the global popup flag, tracks mode gets them as
		// well as locate mode.
		if ( AppManager.popupEnabled )
			setPopupEnabled (
					!AppManager.session.summer &&
							( displayMode == VMODE_LOCATE || displayMode == VMODE_TRACKS )
			);
		else
			setPopupEnabled(
					!AppManager.session.summer &&
							displayMode == VMODE_LOCATE
			);

		// Must follow the mode set-up, since loadMap renders the track bitmap from logPaths in
		// tracks mode.
		loadMap( mapIndex);

		return v;
	}

	@Override
	public void onDelegateDraw(Canvas canvas) {

		// Draws overlays in map bitmap coordinates by concatenating the image matrix, so every
		// position below is a bitmap pixel.
		drawLocatableObjects();

		canvas.save();

		canvas.concat(mapView.getImageMatrix());


		if ( displayMode == VMODE_TRACKS ){
			if ( trackBitmap != null)
				canvas.drawBitmap ( trackBitmap , 0 , 0 , null );

			// The bead's bounds sit at prevPoint and the animation's matrix moves it toward the
			// next point; invalidating the marker area keeps frames coming until the animation
			// ends.
			if ( replayAnimation != null ) {
				replayAnimation.getTransformation ( AnimationUtils.currentAnimationTimeMillis ( ) , mTransformation );
				canvas.concat ( mTransformation.getMatrix() );
				beadImage.draw ( canvas );
				invalidateMarkerRect(markerRect);
			}
		}
		else if ( displayMode == VMODE_LOCATE ) {

			if ( !AppManager.session.summer ) {
				// quickReject is used only on software canvases; on hardware canvases every trail
				// path is drawn.
				boolean isHWA = canvas.isHardwareAccelerated ( );
				json.JsonArray trailRows = TrailStatusManager.getInstance ( ).trailRows;

				if ( trailRows != null ) {

					String pathKey = TrailStatusManager.pathNames [ mapIndex ];
					for ( Object obj : trailRows.items ) {
						json.JsonObject trail = (json.JsonObject)obj;
						json.PathValue pathValue = (json.PathValue)trail.get( pathKey );

						if ( pathValue != null ) {
							Path path = pathValue.path;

							if ( !isHWA && canvas.quickReject ( path ) )
								continue;

							json.JsonValue runStatus = trail.get( "runStatus" );
							// A missing runStatus counts as open. Open trails are drawn only when
							// groomed and showGroomed is set, filled when orientation is 1 and
							// stroked otherwise; closed trails are drawn patterned when showClosed
							// is set.
							if ( runStatus == null || ( (json.DoubleValue)runStatus ).booleanValue() ) {
								if ( trail.getBoolean( "groomed" ) && showGroomed ) {
									if ( pathValue.orientation == 1 )
										canvas.drawPath( path , TrailStatusManager.fillPaint);
									else
										canvas.drawPath( path , TrailStatusManager.strokePaint);
								}
							}
							else if ( showClosed )
								canvas.drawPath( path , TrailStatusManager.patternPaint);
						}
					}
				}

				if ( showLifts ) {

					// Multiplying by maxZoom over currentZoom keeps badges the same size on
					// screen; max 4 at current 2 gives scale 2 and a radius of 16 times density.
					final float scale = mapView.getMaxZoom ( ) / mapView.getCurrentZoom ( );
					final float radius = AppManager.density * 8.0f * scale;
					json.JsonArray liftRows = LiftStatusStore.getInstance ( ).liftList;

					for ( Object lift : liftRows.items ) {
						json.JsonObject lift1 = (json.JsonObject)lift;
						json.JsonArray locationList = lift1.getArray( "maps" );
						// Lifts without map locations, hidden ones and ones not in the feed are
						// skipped.
						if ( locationList == null || lift1.getBoolean( "hidden" ) || !lift1.getBoolean( "inFeed" ) )
							continue;

						for ( Object object : locationList.items ) {
							json.JsonObject location = (json.JsonObject)object;
							if ( location.getInt( "map" ) == mapIndex ) {
								json.JsonArray coords = (json.JsonArray)location.get( "coordinates" );
								// Only the first coordinate anchors the badge, and the break below
								// stops at the first location on this map.
								PointF screenPoint = DateUtils.parsePoint( coords.get( 0 ) );
								if ( screenPoint.x > 0 && screenPoint.y > 0 ) {
									Rect dstRect = new Rect ( (int) ( screenPoint.x - radius ) ,
										(int) ( screenPoint.y - radius ) , (int) ( screenPoint.x + radius ) ,
										(int) ( screenPoint.y + radius ) );
									Drawable icon = null;
									int status = lift1.getInt( "status" );
									LiftStatusStore.getInstance ( );
									// Status indexes the colour table directly, so it must lie
									// within that table; the glyph chosen below also depends on
									// status.
									int color = LiftStatusStore.iconColorsAlpha[ status ];

									if ( status == 1 ) {
										String wt = lift1.getString( "waitTime" );
										if ( wt != null )
											icon = new MultiLineTextDrawable ( wt.replace( " min" , "\nmin" ) , scale * 6.0f , color , dstRect );
										else
											icon = new MultiLineTextDrawable ( "✓" , scale * 8.0f , color , dstRect );
									}
									else if ( status == 0 )
										icon = new MultiLineTextDrawable ( "X" , scale * 8.0f , color , dstRect );
									else if ( status == 2 )
										icon = new MultiLineTextDrawable ( "||" , scale * 8.0f , color , dstRect );
									else if ( status == 5 )
										icon = new MultiLineTextDrawable ( "»" , scale * 8.0f , color , dstRect );
									else if ( status == 3 )
										icon = new MultiLineTextDrawable ( "⏻" , scale * 8.0f , color , dstRect );
									else if ( status == 4 )
										icon = new MultiLineTextDrawable ( "?" , scale * 8.0f , color , dstRect );

									GradientDrawable ring = new GradientDrawable ( );
									ring.setBounds ( dstRect );
									ring.setShape ( GradientDrawable.OVAL );
									ring.setColor ( 0xDDFFFFFF );
									ring.setStroke( (int) ( 3.0f * scale ) , color );
									// The white ring with a status-coloured stroke is drawn first
									// and the glyph on top of it.
									Drawable plot = new LayerDrawable ( new Drawable [] { ring , icon } );
									plot.draw( canvas );
								}
								break;
							}
						}
					}
				}
			}

			if ( markerRect != null ) {
				// Bounds are recomputed each frame so the marker follows zoom changes; the
				// rotation stays inside the outer save and is undone by the final restore.
				configureMarkerRect();

				if (markerImage == headImage) {
					canvas.rotate(currentHeading, markerRect.centerX(), markerRect.centerY());
				}

				markerImage.draw ( canvas );
			}
		}
		else if ( displayMode == VMODE_TRAILS && logPaths [ mapIndex ] != null ) {
			// The layer bounds take the path plus an 18-pixel margin so strokes that spread beyond
			// the path are kept.
			logPaths [ mapIndex ].computeBounds ( outlineBounds , true );

			outlineBounds.inset ( -18 , -18 );
			canvas.saveLayer ( outlineBounds , outlinePaint );

			// Rectangle trails and path trails use different paint pairs; the stroke is drawn
			// first so the fill covers its inner half.
			if ( dictionary.map.containsKey( "rect" ) ) {
				canvas.drawPath ( logPaths[mapIndex] , MapViewFragment.rectPaintStroke );
				canvas.drawPath ( logPaths[mapIndex] , MapViewFragment.rectPaintFill );
			}
			else {
				canvas.drawPath ( logPaths[mapIndex] , MapViewFragment.pathPaintStroke );
				canvas.drawPath ( logPaths[mapIndex] , MapViewFragment.pathPaintFill );
			}

			canvas.restore();
		}

		// Matches the save made before concatenating the image matrix.
		canvas.restore();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {

		// Returning true consumes the long press so no other handler reacts.
		showPopup ( );
		return true;
	}

	public static void resumeFollowingOf(MapScrollViewController controller) {
		controller.resumeFollowing();
	}

	public static void setShowClosed(MapScrollViewController controller, boolean visible) {
		controller.showClosed = visible;
	}

	public static void setShowGroomed(MapScrollViewController controller, boolean visible) {
		controller.showGroomed = visible;
	}

	public static void setShowLifts(MapScrollViewController controller, boolean visible) {
		controller.showLifts = visible;
	}

	/**
	 * Clears callouts and rebinds following. A non-zero active slot registers this controller and
	 * asks for a scroll to the first friend; zero also drops resortFilters so resumeFollowing
	 * cannot replay stale users.
	 */
	public void updateFollowingState(){
		clearLocatableObjects();
		if ( LocationTracker.getInstance ( ).activeSlot != 0 ) {
			LeaderboardManager.getInstance ( ).setMapController ( this );
			needScrollToFriend = true;
		}
		else {
			LeaderboardManager.getInstance ( ).resortFilters = null;
			LeaderboardManager.getInstance ( ).setMapController ( null );
		}
		// Rebuilding the menu updates the share group's checked item and tint.
		pa.invalidateOptionsMenu();
	}
	public static void suspendFollowingOf(MapScrollViewController controller) {
		controller.suspendFollowing();
	}

	/**
	 * Locate mode shows the trail switches, with listener codes 0 to 2 for groomed, closed and
	 * lifts; other modes show the track speed switch with code 3.
	 */
	private void showPopup() {
		LayoutInflater inflator = (LayoutInflater)pa.getLayoutInflater();

		View v;

		if ( displayMode == VMODE_LOCATE ) {
			v = inflator.inflate( R.layout.popup_trails , null  );
			SwitchCompat groomedSwitch = (SwitchCompat)v.findViewById( R.id.groomedSwitch );
			groomedSwitch.setChecked( showGroomed );
			SwitchCompat closedSwitch = (SwitchCompat)v.findViewById( R.id.closedSwitch );
			closedSwitch.setChecked( showClosed );
			SwitchCompat liftsSwitch = v.findViewById( R.id.liftsSwitch);
			liftsSwitch.setChecked( showLifts );
			groomedSwitch.setOnClickListener( new MapToggleListener( this , 0 ) );
			closedSwitch.setOnClickListener( new MapToggleListener( this , 1 ) );
			liftsSwitch.setOnClickListener( new MapToggleListener( this , 2 ) );
		}
		else {
			v = inflator.inflate( R.layout.popup_tracks , null  );
			SwitchCompat segmentSwitch = v.findViewById( R.id.trackSwitch);
			segmentSwitch.setChecked( AppPrefs.getTrailMapFlag( "RT-TrailMapShowsTrackSpeed" ) );
			segmentSwitch.setOnClickListener( new MapToggleListener( this , 3 ) );
		}

		TextView helpText = v.findViewById( R.id.caption);
		// The hint names whichever gesture opens the panel: the floating button when it is
		// visible, otherwise a long press.
		helpText.setText(mapButton.getVisibility()==View.VISIBLE?"To show this panel, " + "tap floating button" : "To show this panel, " + "touch map and hold");

		pa.showPopupOverlay(v, -200);
	}

	private void suspendFollowing() {
		LeaderboardManager.getInstance().setMapController(null);
	}

	/**
	 * Tracks mode passes only a log file name derived from logDate; other modes keep the
	 * dictionary in a field rather than in the arguments.
	 */
	public static MapScrollViewController newInstance(json.JsonObject dict, int displayMode) {

		MapScrollViewController instance = new MapScrollViewController();
		instance.args.putBoolean("rotatable", true);
		instance.args.putInt(ktrailMode, displayMode);
		if(displayMode==VMODE_TRACKS)
			instance.args.putString("logName", TrackLogManager.fileNameFor(dict.getDate("logDate")));
		else
			instance.dictionary = dict;

		instance.kMapIndexType = "RT-TrailMapIndex";
		instance.kMapContextType = "RT-TrailMapContext";

		return instance;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId ( );
		// Group items carry group_id as their id; choosing the active group passes 0 to
		// startSharing, and any other group switches sharing to it.
		if(item.getGroupId() == R.id.leaderGroupList) {
			if ( itemId >= 0 ) {
				if(itemId == LocationTracker.getInstance ( ).activeSlot)
					LocationTracker.getInstance ( ).startSharing ( 0 );
				else
					LocationTracker.getInstance ( ).startSharing ( itemId );

				return true;
			}
			return true;
		}
		else if(item.getGroupId() == R.id.leaderGroupExtras) {
			// The extras group opens the groups page in sharing mode.
			LeaderboardGroupsFragment groupsPage = new LeaderboardGroupsFragment();
			groupsPage.args.putString("pageTitle", "Location Sharing");
			groupsPage.sharingMode = true;
			pa.showFragmentWithTitle(groupsPage, "User & Group Settings");
			return true;


		}
		else if ( itemId == R.id.menu_locateMe ) {
			// mapView is null when configureContext found no "gridXOrigin" on this map, so the
			// user gets a warning.
			if ( LocationTracker.getInstance ( ).mapView == null ) {
				AppManager.showWarning( 0 , "Cannot Show Your Location" , "Location service is not available for this map" );
				return true;
			}

			if ( itemId == R.id.menu_locateMe  ) {
				// Toggles on bit 1 of trackingMode; turning it on also sets showMe so the next fix
				// centres the map.
				if ( ( LocationTracker.getInstance ( ).trackingMode & 1 ) != 0 ) {
					LocationTracker.getInstance ( ).setTrackingMode ( 17 );
					showMe = false;
				}
				else {
					LocationTracker.getInstance ( ).setTrackingMode ( 1 );
					showMe = true;
				}
				return true;
			}
		}
		else	if ( itemId == R.id.menu_tracking ) {

			// Toggles on bit 4; if bit 4 is still clear after the change, the suspended-tracking
			// alert offers resume or stop.
			int trackingMode = LocationTracker.getInstance ( ).trackingMode & 4;
			LocationTracker.getInstance ( ).setTrackingMode ( trackingMode != 0 ? 20 : 4 );

			if ( ( LocationTracker.getInstance ( ).trackingMode & 4 ) == 0 )
				AppManager.showTrackingAlert( "Tracking is Suspended" , null , "Resume" , "Stop" , "com.welriria.action.resumeLogging" , "com.welriria.action.stopLogging" );

			return true;
		}
		else if ( itemId == R.id.menu_share ) {
			// Writes the imageAttachment PNG to the cache directory and shares it through the
			// FileProvider with read permission; a failure only logs and leaves contentUri null.
			String fileName = (AppManager.appName +" tracks "+ TrackLogManager.dayLabel ( dayLog ));
			Bitmap picture = imageAttachment();
			Uri contentUri = null;
			try {
				File pictureFile = new File(AppManager.appContext.getCacheDir(), fileName + ".png");

				FileOutputStream output = new FileOutputStream(pictureFile);
				picture.compress(Bitmap.CompressFormat.PNG, 100 , output);
				output.flush();
				output.close();

				contentUri = FileProvider.getUriForFile(AppManager.appContext, AppManager.appPackageName + ".fileprovider", pictureFile);
			}
			catch ( Exception e ) {
				e.printStackTrace();
			}

			Intent trackShareIntent = new Intent(Intent.ACTION_SEND);

			trackShareIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);


			trackShareIntent.putExtra( Intent.EXTRA_SUBJECT, TrackLogManager.dayLabel ( dayLog ) +" Tracks from " + AppManager.appName );
			trackShareIntent.putExtra( Intent.EXTRA_TEXT, messageBody() );

			trackShareIntent.setType("image/*");

			trackShareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			pa.startActivity(Intent.createChooser(trackShareIntent, "Share Tracks from " + AppManager.appName));

			// Sharing stops any pending replay step.
			replayHandler.removeCallbacks( nextPathStep );

			return true;
		}

		else if ( itemId == R.id.map_replay ) {
			// Restarts replay from the first point of the first run after cancelling any queued
			// step.
			replayTrackIndex = replayTrackPoint = 0;
			replayHandler.removeCallbacks( nextPathStep );
			updatePath ( );

			AppManager.logScreenView( "Activity" , "Tracks: Replay" );
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Stores whether bit 2 of trackingMode was set so onResume can restore it, then switches
		// the mode while paused.
		if ( displayMode == VMODE_LOCATE ) {
			suspendFollowing ( );
			AppPrefs.setBoolean ( "RT-TrailMapTrackMe" , ( LocationTracker.getInstance ( ).trackingMode & 2 ) != 0 );
			LocationTracker.getInstance ( ).setTrackingMode ( 18 );
		}

		super.onPause();
	}

    @Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Items can be missing from the menu, such as in tracks mode; setItemActive ignores a null
		// item.
		setItemActive(menu.findItem(R.id.menu_shareGroup), LeaderboardManager.getInstance().sharingGroup != null);
		setItemActive(menu.findItem(R.id.menu_locateMe), (LocationTracker.getInstance().trackingMode & 1) > 0);
		setItemActive(menu.findItem(R.id.menu_tracking), (LocationTracker.getInstance().trackingMode & 4) > 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		if ( displayMode == VMODE_LOCATE ) {
			resumeFollowing ( );

			// Restores the saved mode and sets showMe so the first fix centres the map.
			if ( AppPrefs.getTrailMapFlag( "RT-TrailMapTrackMe" ) ) {
				LocationTracker.getInstance ( ).setTrackingMode ( 2 );
				showMe = true;
			}
		}
	}

	/**
	 * Replays the last cached user list so callouts reappear before fresh data arrives, then
	 * registers for updates.
	 */
	private void resumeFollowing() {
		if ( LeaderboardManager.getInstance ( ).resortFilters != null )
			updateFollowedUsers( LeaderboardManager.getInstance ( ).resortFilters );

		LeaderboardManager.getInstance ( ).setMapController ( this );
	}

	@Override
	public void onStart() {
		super.onStart();
		String message = null;
		Date dt;

		// Modes other than locate and trails only show the track note popup; it appears in winter
		// tracks mode while the saved date has not expired, and the date is then cleared so it
		// shows once.
		if((displayMode != VMODE_LOCATE && displayMode != VMODE_TRAILS)) {
			if (AppManager.popupEnabled && displayMode == VMODE_TRACKS && !AppManager.session.summer) {
				dt = AppPrefs.getDate( "RT-TrackSpeedNoteDate" );
				if (!DateUtils.isExpired(null, dt)) {
					showPopup();
					AppPrefs.setDate("RT-TrackSpeedNoteDate", null);
				}
			}
		}
		else {

			// Registration is paired with the unregister in onStop under the same mode test.
			AppManager.broadcastManager.registerReceiver(receiver, filter);

			showGroomed = AppPrefs.getTrailMapFlag("RT-TrailMapShowsGroomed");
			showClosed = AppPrefs.getTrailMapFlag("RT-TrailMapShowsClosedTrails");
			showLifts = AppPrefs.getTrailMapFlag("RT-TrailMapShowsLiftStatus");

			TrailStatusManager.getInstance().refreshIfStale(false);
			LiftStatusStore.getInstance().refresh(false);

			LeaderboardManager groupMan = LeaderboardManager.getInstance();
			// Memberships are refetched when never synced or last synced over an hour ago (3600000
			// ms).
			if(groupMan.lastSyncDate == null || System.currentTimeMillis() > (groupMan.lastSyncDate.getTime() + 3600000L))
				groupMan.fetchMemberships(null);

			if ( (displayMode == VMODE_LOCATE) && !AppManager.session.summer && pa.getCurrentFragment()==this ){
				dt = AppPrefs.getDate( "RT-TrailMapNoteDate" );
				if (!DateUtils.isExpired(null, dt)) {
					showPopup();
					AppPrefs.setDate("RT-TrailMapNoteDate", null);
				}
				else {
					TrailStatusManager statusMan = TrailStatusManager.getInstance();
					// The trail update toast appears at most once every five minutes (300000 ms),
					// tracked through lastCheckedTime.
					if (statusMan.updatedDate != null && System.currentTimeMillis() > (statusMan.lastCheckedTime + 300000L)) {
						statusMan.lastCheckedTime = System.currentTimeMillis();
						message = "Trail status last updated\n" + DateUtils.formatTime(statusMan.updatedDate);
					}

					if (message != null) {
						Toast toastMessage = Toast.makeText(pa, message, Toast.LENGTH_LONG);
						toastMessage.setGravity(Gravity.CENTER, 0, 0);
						toastMessage.show();
					}
				}
			}
		}

		// Only this exact class logs the screen view; the astrings suffix is indexed by
		// displayMode.
		if ( getClass() == MapScrollViewController.class)
			AppManager.logScreenView( "Map" , "Trail Map" + astrings[ displayMode ] );
	}

	@Override
	public void onStop() {
		if ((displayMode == VMODE_LOCATE)||(displayMode == VMODE_TRAILS))
		    AppManager.broadcastManager.unregisterReceiver(receiver);

		super.onStop();
	}

	/**
	 * Builds the out-of-bounds dialog showing the last fix to five decimals. Clearing showMe means
	 * later out-of-bounds fixes do not raise it again until locate-me is chosen.
	 */
	public AlertDialog outOfBoundsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
		
		builder.setTitle(AppManager.session.summer==true?pa.getString(R.string.summerOutsideMapArea):pa.getString(R.string.outsideMapArea));
		builder.setIcon(R.drawable.ic_dialog_alert);


		String coordinates = String.format("Latitude: %.5f\nLongitude: %.5f", currentLocation.getLatitude(), currentLocation.getLongitude()); 
		builder.setMessage(coordinates);
		
		builder.setPositiveButton("OK", new DialogActionListener(6));

		builder.setNeutralButton("Map", new ActionClickListener3(this, 0));

		showMe = false;
		return builder.create();
	}

	@Override
	public void runModeChanged(int runMode, int runFlags) {
		pa.invalidateOptionsMenu();

		// When neither of the two low bits of runMode is set, the marker's old area is repainted
		// before markerRect is cleared, so it disappears.
		if ( ( runMode & 3 ) == 0 ) {
			invalidateMarkerRect(markerRect);
			markerRect = null;
		}
	}

	/**
	 * Splits a day log into per-map paths and run lists, for up to six maps. For each map and each
	 * enabled run, points from trackStartPoint to trackEndPoint inclusive are projected with
	 * sampleGrid, and a positive pixel means the point lies on that map. Returns the first map
	 * with points, or 0 when there are none or logRuns is missing; the arrays are allocated either
	 * way. When logRuns exists, logPoints must exist too.
	 */
	public int setDayLog( json.JsonObject track ) {
		final int kDotRadius = 10;
		final float kDotWidth = kDotRadius / 1.5f;
		final int kMapTypeCount = 6;
		int mapIndex = 0;
		json.ConfigBytes record;
		PointF pixel;
		json.JsonArray pathList;
		json.JsonArray logRuns = (json.JsonArray)track.get( "logRuns" );
		dayLog = track;
		logPaths = new Path [ kMapTypeCount ];
		logTracks = new json.JsonArray [ kMapTypeCount ];
		if ( logRuns != null ) {
			ArrayList logRunItems = logRuns.items;
			json.JsonArray logPoints = (json.JsonArray)track.get( "logPoints" );
			ArrayList logPointItems = logPoints.items;
			BoundsRecord record1 = new BoundsRecord ( );
			final int runRecordCount = maps.items.size ( );
			mapIndex = -1;
			for ( int mapCount = 0 ; mapCount < runRecordCount && mapCount < kMapTypeCount ; mapCount++ ) {
				for ( Object object : logRunItems ) {
					json.JsonObject logRun = (json.JsonObject)object;
					if ( logRun.getBoolean( "trackEnabled" ) ) {
						int trackStartPoint = (int)( (json.DoubleValue)logRun.get( "trackStartPoint" ) ).value;
						int trackEndPoint = (int)( (json.DoubleValue)logRun.get( "trackEndPoint" ) ).value;

						int pointCount1 = 0;
						for ( int logPoint = trackStartPoint ; logPoint <= trackEndPoint ; logPoint++ ) {
							record = (json.ConfigBytes)logPointItems.get( logPoint );
							record1.readFrom( record );
							pixel = AppManager.session.sampleGrid( record1.location , mapCount );
							if ( pixel.x > 0 && pixel.y > 0 ) {
								pointCount1++;
								// A run's first on-map point gets a dot of radius 10/1.5, about
								// 6.7, then moveTo so the line starts from its centre; later
								// points join with lineTo, even across points that fell off the
								// map.
								if ( pointCount1 == 1 ) {
									if ( logPaths [ mapCount ] == null ) {
										logPaths [ mapCount ] = new Path ( );
										logTracks [ mapCount ] = new json.JsonArray ( logRunItems.size ( ) );
										if ( mapIndex < 0 )
											mapIndex = mapCount;
									}
									logPaths [ mapCount ].addCircle( pixel.x , pixel.y , kDotWidth , Path.Direction.CW );
									logPaths [ mapCount ].moveTo( pixel.x , pixel.y );
									pathList = new json.JsonArray( logRun.map.size ( ) );
									logTracks [ mapCount ].add( pathList );
								}
								else
									logPaths [ mapCount ].lineTo( pixel.x , pixel.y );

								( (json.JsonArray)logTracks [ mapCount ].last ( ) ).add( record );
							}
						}
					}
				}
			}
			if ( mapIndex < 0 )
				mapIndex = 0;
		}
		return mapIndex;
	}

	public void setIndicatorVisibility() {
		// With a registered map view and either of bits 1 and 2 set, the marker is hidden when the
		// last location projects to (0,0) on the current map.
		if ( LocationTracker.getInstance ( ).mapView != null && ( ( LocationTracker.getInstance ( ).trackingMode & 3 ) > 0 ) ) {
			PointF pixel = AppManager.session.sampleGrid( new GeoPoint( currentLocation ) , mapIndex );
			if ( pixel.x == 0 && pixel.y == 0 ) {
				markerRect = null;
			}
		}
	}

	public void setItemActive( MenuItem menuItem , boolean selected ) {
		// Active items turn green and others take the bar tint; SRC_ATOP keeps the icon's own
		// alpha.
		if ( menuItem != null ) menuItem.getIcon().setColorFilter( new BlendModeColorFilter ( selected ? 0xff00ff00 : AppManager.session.barTintColor , BlendMode.SRC_ATOP ) );
	}

	/**
	 * Builds the six path slots for one trail. A source string under pathKeys[i] uses a cached
	 * PathValue if present, else it is parsed: colon-separated text gives a path, and a single
	 * point other than "{0,0}" with a non-zero x gives a point path. Without a source, a "rect"
	 * applies only to the slot named by "map".
	 */
	public int setTrailPaths(json.JsonObject trail) {
		int minMapId = 0;

		logPaths = new Path [ 6 ];
		if ( trail != null ) {
			minMapId = -1;

			int mapCount = maps.items.size ( );

			for ( int i = 0 ; i < mapCount && i < 6 ; i++ ) {
				json.PathValue pathValue = null;
				String source = trail.getString ( TrailStatusManager.pathKeys [ i ] );

				if ( source != null ) {
					pathValue = (json.PathValue)trail.get ( TrailStatusManager.pathNames [ i ] );

					if ( pathValue == null ) {
						String [] splitted = source.split ( ":" );
						if ( splitted.length > 1 ) {
							pathValue = new json.PathValue ( splitted );
						}
						else if ( !"{0,0}".equals ( source ) ) {
							PointF point = DateUtils.parsePoint ( splitted[0] );
							if ( point.x != 0 )
								pathValue = new json.PathValue ( point );
						}
					}
				}
				else if ( trail.map.containsKey( "map" ) && (int)trail.getInt( "map" ) == i ) {
					RectF r = DateUtils.parseRect ( trail.getString ( "rect" ) );
					if ( r != null )
						pathValue = new json.PathValue ( r );
				}

				if ( pathValue != null ) {
					logPaths [ i ] = pathValue.path;
					if ( minMapId < 0 )
						minMapId = i;
				}
			}
		}

		// Both -1 (no path found) and 0 return 0.
		return ( minMapId > 0 ? minMapId : 0 );
	}

	@Override
	public void touched(MotionEvent event, PointF touchPoint) {
		// Lift taps are handled only in locate mode with no open panels, a single map or a visible
		// bottom bar, and a resort that has lifts; super.touched runs in every case.
		if ( ( displayMode == VMODE_LOCATE ) && pa.currentDocument.panels.isEmpty() && ( ( maps.items.size() == 1 ) || ( bottomBar.getVisibility()==View.VISIBLE ) ) &&
		     ( AppManager.session.hasLifts ) ) {
			json.JsonArray liftRows = LiftStatusStore.getInstance ( ).liftList;
			json.JsonObject activeLift = null;

			for ( Object lift : liftRows.items ) {
				json.JsonObject lift1 = (json.JsonObject)lift;
				json.JsonArray locationList = lift1.getArray( "maps" );
				if ( locationList == null )
					continue;

				for ( Object object : locationList.items ) {
					json.JsonObject location = (json.JsonObject)object;
					// Only the first location on the current map is tested, and the do-while needs
					// at least two coordinates.
					if ( location.getInt( "map" ) == mapIndex ) {
						json.JsonArray coords = (json.JsonArray)location.get( "coordinates" );
						double minimumDistance = Double.MAX_VALUE;

						// each neighbouring pair of coordinates is one segment of the lift line
						int points = 0;
						do {
							PointF point1 = DateUtils.parsePoint( coords.get( points ) );
							PointF point2 = DateUtils.parsePoint( coords.get( points + 1 ) );

							RectF pointRect;
							// The box takes its x span from whichever endpoint is further left;
							// sort() then orders its y span, which may run either way.
							if ( point1.x < point2.x )
								pointRect = new RectF ( point1.x , point2.y , point2.x , point1.y );
							else
								pointRect = new RectF ( point2.x , point2.y , point1.x , point1.y );

							// The box is grown by 25 pixels so taps just beside a segment still
							// reach the exact distance test.
							pointRect.sort();
							pointRect.inset( -25 , -25 );
							if ( pointRect.contains( touchPoint.x , touchPoint.y ) ) {
								double distance = DateUtils.distanceToSegment( point1 , point2 , touchPoint );
								// Within a lift the closest segment under 25 pixels wins; across
								// lifts minimumDistance starts again, so activeLift ends as the
								// last lift in list order with any segment that close.
								if ( distance < 25 && distance < minimumDistance ) {
									minimumDistance = distance;
									activeLift = lift1;
								}
							}
							points++;
						} while ( points + 1 < coords.items.size ( ) );

						break;
					}
				}
			}

			if ( activeLift != null )
				new LiftDetailAlert(pa, activeLift);
		}

		super.touched(event, touchPoint);
	}

	@Override
	public void updateFollowedUsers(json.JsonArray users) {
		// Syncs callouts with the latest user list. A user whose rect has activePointerId of 0 or
		// more is placed on that map; the rest are removed and collected as off-map.
		CalloutView.calloutCount = 1;

        json.JsonArray offMapUsers = new json.JsonArray ( users.items.size ( ) );

		for ( Object object : users.items ) {
			json.JsonObject user = (json.JsonObject)object;
			HashMap locatable = locatableObjectForUser( user );
			PointerState rect = (PointerState)user.get( "rect" );
			if ( rect.activePointerId >= 0) {
				Date checkinDate = IsoDates.fromString( user.getString( "updated_at" ) );
				// Elapsed time is counted in 300000 ms units, so more than 5 units, for example 40
				// minutes giving 8, turns the name red.
				long minutesAgo = ( System.currentTimeMillis ( ) - checkinDate.getTime ( ) ) / 300000;
				int teamNameColor = minutesAgo > 5 ? 0xFFE54027 : 0xff000000;
				if ( locatable != null ) {
					String check1 = ( (json.JsonObject)locatable.get( "uDic" ) ).getString( "updated_at" );
					String check2 = user.getString ( "updated_at" );
					// ISO timestamps compare as strings, so an update older than the one shown is
					// skipped.
					if(check1.compareTo ( check2)>0){
						Log.e("Tag" , "Bad Update: " + check2 + " before " + check1);
						continue;
					}

					CalloutView callout = (CalloutView)locatable.get( "cview" );
					PointF clicked = callout.mapView.bitmapToViewPoint(rect.startPoint.x, rect.startPoint.y);
					// The callout is moved so its arrow tip, offset by arrowOffset and
					// anchorHeight plus the anchor's padding, lands on the user's view point.
					float calloutX = clicked.x - callout.arrowOffset + callout.anchorView.getPaddingLeft();
					float calloutY = clicked.y - callout.anchorHeight + callout.anchorView.getPaddingTop();
					callout.animate().x(calloutX).y(calloutY);
					callout.setTitleColor( teamNameColor );
					locatable.put( "uDic" , user );
				}
				else {
					addLocatableObjectForUser( user );
					// Only the first newly added user after following starts triggers the map
					// switch and centring.
					if ( needScrollToFriend ) {
						setMap(rect.activePointerId);
						mapView.centerOn(rect.startPoint.x, rect.startPoint.y);
						needScrollToFriend = false;
					}
				}
			}
			else {
				if ( locatable != null )
					removeLocatableObject( locatable );
				offMapUsers.add( user );
			}
		}

		// Walking backwards lets removeLocatableObject shrink calloutList without skipping
		// entries; callouts whose name is missing from the list are dropped.
		for ( int calloutCount = calloutList.size() ; --calloutCount >= 0; ) {
			HashMap callout = calloutList.get( calloutCount );
			String calloutId = ( (json.JsonObject)callout.get( "uDic" ) ).getString( "name" );

			boolean found = false;
			for ( Object object : users.items ) {
				json.JsonObject user = (json.JsonObject)object;
				if ( user.getString( "name" ).equals( calloutId ) ) {
					found = true;
					break;
				}
			}

			if ( !found )
				removeLocatableObject( callout );
		}

		if ( this == pa.getCurrentFragment())	{
			int offMapCount = offMapUsers.items.size ( );
			// Off-map users are reported only when this fragment is on screen and only on even
			// counts; with 8 users, six names are listed, then "…".
			if ( offMapCount > 0 && ( toastCounter++ % 2 == 0 ) ) {
				StringBuilder builder = new StringBuilder();
				if ( offMapCount > 1 ) {
					int count = 0;
					for ( ; count < 6 && count < offMapCount ; count++ ) {
						if ( count > 0 )
							builder.append( ", " );
						json.JsonObject user = (json.JsonObject)offMapUsers.getRecord( count );
						builder.append( user.getString( "name" ) );
					}
					if ( count < offMapCount )
						builder.append( "…" );
					builder.append( " are off the map." );
				}
				else {
					json.JsonObject user = (json.JsonObject)offMapUsers.getRecord( 0 );
					builder.append( user.getString( "name" ) + " is off the map" );
				}

				AppManager.showToast( 0 , builder.toString() );
			}

		}
		mapView.invalidate();
	}

	/**
	 * Runs one replay step. Within a run it animates the bead from prevPoint to the next record's
	 * pixel; at a run's end it moves to the next run after a 500 ms pause. Past the last run it
	 * clears replayAnimation so the bead stops being drawn.
	 */
	public void updatePath() {
		json.JsonArray steps = logTracks [ mapIndex ];
		if ( steps != null && replayTrackIndex < steps.items.size ( ) ) {
			json.JsonArray thisStep = (json.JsonArray)logTracks [ mapIndex ].get ( replayTrackIndex );
			json.ConfigBytes point;
			BoundsRecord record = new BoundsRecord ( );
			if ( replayTrackPoint < thisStep.items.size ( ) ) {
				point = (json.ConfigBytes)thisStep.get ( replayTrackPoint );
				record.readFrom( point );
				PointF pixel = AppManager.session.sampleGrid( record.location , mapIndex );
				// The very first point centres the map and starts with a zero-length move.
				if ( replayTrackIndex == 0 && replayTrackPoint == 0 ) {
					mapView.centerOn( pixel.x , pixel.y );
					prevPoint = pixel;
				}

				// A run's first point always takes 2 seconds; later points use the time since the
				// previous record, clamped to 20 when it exceeds 20 or is negative, divided by
				// replayRate, so a gap of 12 at rate 10 takes 1200 ms.
				double interval = 2.0f;
				if ( replayTrackPoint++ != 0 ) {
					interval = ( record.primary - replayTrackTime );
					if ( interval > 20 || interval < 0 )
						interval = 20;
					interval /= replayRate;
				}
				// The bead uses its intrinsic size here, not the zoom-scaled size used for the
				// position marker.
				float xrad = beadImage.getIntrinsicWidth ( ) / 2.0f;
				float yrad = beadImage.getIntrinsicHeight ( ) / 2.0f;

				Rect dstRect = new Rect ( (int)( prevPoint.x - xrad ) , (int)( prevPoint.y - yrad ) , (int)( prevPoint.x + xrad ) , (int)( prevPoint.y + yrad ) );
				beadImage.setBounds ( dstRect );
				markerRect = new RectF ( prevPoint.x - xrad , prevPoint.y - yrad , prevPoint.x + xrad , prevPoint.y + yrad );
				mapView.invalidateRect ( markerRect );

				replayAnimation = new TranslateAnimation( 0.0f , pixel.x - prevPoint.x , 0.0f , pixel.y - prevPoint.y );
				replayAnimation.setDuration( (long)( ( interval ) * 1000 ) );
				replayAnimation.initialize( 20 , 20 , mapView.getWidth ( ) , mapView.getWidth ( ) );
				replayAnimation.setAnimationListener( this );
				replayAnimation.startNow ( );
				prevPoint = pixel;
				replayTrackTime = record.primary;
			}
			else {
				replayTrackIndex++;
				replayTrackPoint = 0;

				// Removing first keeps only one step queued.
				replayHandler.removeCallbacks( nextPathStep );
				replayHandler.postDelayed( nextPathStep , 500 );
			}
		}
		else
			replayAnimation = null;
	}

	/**
	 * Sizes the marker by maxZoom over currentZoom so it keeps a constant on-screen size; an
	 * intrinsic width of 48 at factor 2 gives a half-width of 48. markerPoint and markerImage must
	 * already be set by newPoint.
	 */
	private void configureMarkerRect () {
		float zoomFactor = mapView.getMaxZoom ( ) / mapView.getCurrentZoom ( );
		float xrad = zoomFactor * markerImage.getIntrinsicWidth ( ) / 2;
		float yrad = zoomFactor * markerImage.getIntrinsicHeight ( ) / 2;

		Rect dstRect = new Rect ( (int) ( markerPoint.x - xrad ) , (int) ( markerPoint.y - yrad ) , (int) ( markerPoint.x + xrad ) , (int) ( markerPoint.y + yrad ) );
		markerImage.setBounds(dstRect);

		markerRect = new RectF (markerPoint.x - xrad, markerPoint.y - yrad, markerPoint.x + xrad, markerPoint.y + yrad);
	}

	/**
	 * Maps the bitmap-space rectangle to view coordinates, rounds it outward and adds 20 pixels on
	 * each side before invalidating; null means there is nothing to repaint.
	 */
	private void invalidateMarkerRect (RectF markerRect) {
		if (null == markerRect)
			return;

		mapView.getImageMatrix().mapRect(invalidRect, markerRect);
		invalidRect.roundOut(roundedRect);
		roundedRect.inset(-20, -20);

		mapView.invalidate(roundedRect);
	}

	public static final String ktrailMode = "trailMode";
	/**
	 * Display mode values stored under ktrailMode; VMODE_SUMMER takes the non-locate branch in
	 * onStart but has no drawing branch of its own.
	 */
	public static final int VMODE_LOCATE = 0;
	public static final int VMODE_TRAILS = 1;
	public static final int VMODE_SUMMER = 2;
	public static final int VMODE_TRACKS = 3;

	/**
	 * Screen-name suffixes indexed by displayMode, so they must keep one entry per mode value.
	 */
	private static final String [ ] astrings = new String [ ] {
			"" ,
			": Show Trail" ,
			"" ,
			": Show Tracks"
	};
}
