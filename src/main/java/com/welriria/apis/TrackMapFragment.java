/*
 * 3D trail map screen. onCreate draws the chosen track log and the lift lines onto a flat terrain
 * bitmap and saves it as TerrainBase.jpg in outputDir. onCreateView then loads 3D-Map.gltf from
 * the same directory into a SceneView, so outputDir must be set, and the model files copied,
 * before the fragment is created. The remaining lifecycle callbacks pass pause, resume and destroy
 * on to the scene view.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.SceneView;
import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.GeoPoint;
import app.core.GridTransform;
import app.core.LiftStatusStore;
import app.core.TrackLogManager;
import json.ConfigBytes;
import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import app.main.MainActivity;
import app.mapui.BoundsRecord;

import ui.TouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TrackMapFragment extends Fragment implements TouchListener {

public static boolean useSummerSeason;
public static File outputDir;
/** Set once the bundled glTF files are copied into outputDir (TrackViewController does it once per process). */
public static boolean assetsReady;
public MainActivity activity;
public Bundle arguments;
public SceneView sceneView;
public Uri modelUri;
public JsonObject mapData;



@Override
public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	arguments = getArguments();
	activity = (MainActivity) getActivity();
	// Only the first entry of "glTFMaps" is used; its grid transform maps every point drawn below.
	mapData = (JsonObject) ((JsonArray) AppManager.session.config.get("glTFMaps")).get(0);
	modelUri = Uri.fromFile(new File(outputDir,"3D-Map.gltf"));
	//make the track Map
	JsonObject logDict = TrackLogManager.INSTANCE.getCachedLog(arguments.getString("logName"));
	JsonArray runList = (JsonArray) logDict.get("logRuns");
	ArrayList<ConfigBytes> pointList = ((JsonArray) logDict.get("logPoints")).items;
	Path runPath = new Path();
	GridTransform xform = AppManager.session.gridTransformOf(mapData);
	BoundsRecord rec = new BoundsRecord();

	// Only runs with trackEnabled are drawn; trackStartPoint and trackEndPoint are inclusive
	// indices into logPoints.
	for(Object rd : runList.items) {
		JsonObject run = (JsonObject) rd;
		if(run.getBoolean("trackEnabled")) {
			int start = (int) ((DoubleValue) run.get("trackStartPoint")).value;
			int end = (int) ((DoubleValue) run.get("trackEndPoint")).value;
			int count = 0;
			for(int j=start; j<=end; j++) {
				rec.readFrom(pointList.get(j));
				PointF pt = AppManager.session.toScreenPoint(rec.location,xform);
				// Points whose x or y is zero or negative are skipped and not counted, so the
				// first point that passes starts the run.
				if(pt.x > 0) if(pt.y > 0) {
					// The first kept point of each run gets a circle of radius about 6.67 and then
					// a moveTo, so each run is its own subpath within the shared runPath.
					if(count++ == 0) {
						runPath.addCircle(pt.x,pt.y,6.6666665f, Path.Direction.CW);
						runPath.moveTo(pt.x,pt.y);
						}
					else runPath.lineTo(pt.x,pt.y);
					}
				}
			}
		}

	BitmapFactory.Options options = new BitmapFactory.Options();
	// A Canvas can only draw into a mutable bitmap, and the terrain is drawn on in place.
	options.inMutable = true;
	int baseID = 0;
	// The summer image is tried only in the summer season; a zero id from either lookup falls back
	// to "winter", e.g. baseName "peak" tries "peaksummer" then "peakwinter".
	if(AppManager.session.summer)  baseID = AppManager.getDrawableId(mapData.getString("baseName")+"summer");
	if(baseID == 0)  baseID = AppManager.getDrawableId(mapData.getString("baseName")+"winter");
	Bitmap baseImg = BitmapFactory.decodeResource(AppManager.appContext.getResources(),baseID,options);
	Canvas canvas = new Canvas(baseImg);
	// Flips the canvas vertically about its centre, so the trail bitmap and lift lines drawn
	// afterwards are mirrored top to bottom.
	canvas.scale(1.0f,-1.0f,canvas.getWidth()/2f,canvas.getHeight()/2f);
	Bitmap lineImg = TrackLogManager.INSTANCE.renderTrail(logDict,-1,runPath);
	canvas.drawBitmap(lineImg,0,0,null);

	//draw the lift lines
	runPath.reset();
	ArrayList<JsonObject> liftList = LiftStatusStore.getInstance().liftList.items;
	for(JsonObject lift : liftList) {
		// Lifts without a "topPoint" are skipped; each other lift adds one straight segment from
		// base to top.
		if(lift.map.containsKey("topPoint")) {
			GeoPoint pt1 = (GeoPoint) lift.get("basePoint");
			GeoPoint pt2 = (GeoPoint) lift.get("topPoint");
			app.mapui.GeoPoint loc = new app.mapui.GeoPoint();
			loc.longitude = pt1.latitude;
			loc.latitude = pt1.longitude;
			PointF pt = AppManager.session.toScreenPoint(loc,xform);
			runPath.moveTo(pt.x,pt.y);
			loc.longitude = pt2.latitude;
			loc.latitude = pt2.longitude;
			pt = AppManager.session.toScreenPoint(loc,xform);
			runPath.lineTo(pt.x,pt.y);
			}
		}

	Paint pen = new Paint( Paint.ANTI_ALIAS_FLAG);
	pen.setStyle(Paint.Style.STROKE);
	pen.setStrokeCap(Paint.Cap.ROUND);
	// Lift lines are red when the track-speed preference is on and yellow otherwise, and 1.25
	// units thick scaled by screen density.
	if(AppPrefs.getTrailMapFlag("RT-TrailMapShowsTrackSpeed"))  pen.setColor(0xffff0000);
	else pen.setColor(0xffffff00);
	pen.setStrokeWidth(1.25f*AppManager.density);
	// quickReject skips drawing when the path's bounds lie wholly outside the canvas clip.
	if(!canvas.quickReject(runPath, Canvas.EdgeType.AA))  canvas.drawPath(runPath,pen);
	try {
		// The JPEG is written at quality 100 and replaces any earlier file. A failure is only
		// printed, and the view is still created afterwards.
		File file = new File(outputDir,"TerrainBase.jpg");
		FileOutputStream os = new FileOutputStream(file);
		baseImg.compress(Bitmap.CompressFormat.JPEG, 100, os);
		os.flush();
		os.close();
		}
	catch(Exception e) {  e.printStackTrace();  }
	}

@Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragview_gltf, container, false);
	sceneView = (SceneView) view.findViewById(R.id.scene_view);
	com.google.ar.sceneform.rendering.r0_2.Builder builder = com.google.ar.sceneform.rendering.r0_2.a();
	builder.d = modelUri;
	builder.c = activity;
	builder.b = modelUri;
	HashMap map = new HashMap<>();
	map.put("Cache-Control", "max-stale=" + com.google.ar.sceneform.rendering.r0_2.j);
	Uri source = (Uri) builder.d;
	builder.e = g9.b_2.j(activity, source, map);
	builder.a = true;
	builder.a().thenAccept(new ArSceneConfigurer(this)).exceptionally(new com.google.ar.sceneform.rendering.b_2(10));
	sceneView.getRenderer().a(new com.google.ar.sceneform.rendering.g_2(-1));
	sceneView.getScene().i.d = new ResultCallback3(this,4);
	sceneView.addOnLayoutChangeListener(new SceneLayoutListener(this));
	return view;
	}

@Override
public final void onDestroy() {
	// The scene view is released before the fragment is destroyed.
	sceneView.a();
	super.onDestroy();
	}

@Override
public final void onPause() {
	sceneView.d();
	super.onPause();
	}

@Override
public final void onResume() {
	// A camera failure while resuming is rethrown as an AssertionError and any other exception as
	// a RuntimeException, so a failed resume stops the app rather than showing a blank scene.
	super.onResume();
	try {
	sceneView.e();
	}
catch(CameraNotAvailableException tr) { throw new AssertionError("Failed to resume SceneView", tr); }
catch (Exception rex) { throw new RuntimeException(rex); }
	// Runs only after the scene view has resumed without error.
	activity.showBarsTemporarily();
	}

@Override
public final void onStart() {
    super.onStart();
    AppManager.logScreenView("Map","3D Map: Tracks");
	}

@Override
public final void showBars(boolean flag) {

	}
}
