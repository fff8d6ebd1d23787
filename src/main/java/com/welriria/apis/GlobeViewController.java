package com.welriria.apis;

import java.util.ArrayList;

///
/// A 3D scene viewed from a latitude/longitude angle, with pan, zoom
/// and rotate touch handling.
///
public final class GlobeViewController extends ca.f_2
{
	public double latitude, longitude;
	public float panX, panY;

	public final ArrayList touchHandlers = new ArrayList<>();
	public final ja.i_2 zoomHandler;
	public final ja.h_2 rotateHandler;

	public final wb.c_2 config;

	public GlobeViewController(json.JsonObject params, final wb.c_2 config) {
		this.config = config;
		// Only one controller is tracked in the shared static z; a new one clears D when it takes
		// over.
		if (this != z) D = null;
		z = this;

		final ja.d_2 panConfig = (ja.d_2)config.c;
		ja.j panHandler = new ja.j(this, panConfig);
		touchHandlers.add(panHandler);

		zoomHandler = new ja.i_2(this, (ja.d_2)config.d);
		// These values set the zoom handler's tuning factors.
		zoomHandler.f = 0.75F;
		zoomHandler.g = 1.75F;
		zoomHandler.h = 0.75F;
		zoomHandler.i = 0.15F;
		touchHandlers.add(zoomHandler);

		rotateHandler = new ja.h_2(this, (ja.d_2)config.e);
		rotateHandler.f = 2.5F;
		touchHandlers.add(rotateHandler);

		PanZoomAnimation mAxis;
		mAxis = new PanZoomAnimation(this, panConfig, 1);
		mAxis.scale = 0.10F;
		mAxis.owner = this;

		// The second gesture handler gets its own config, registered in config.f so it is
		// dispatched with the rest.
		final ja.d_2 axisConfig = new ja.d_2((ja.e_2)config.b, 3);
		((ArrayList<Object>)config.f).add(axisConfig);
		mAxis = new PanZoomAnimation(this, axisConfig, 0);
		mAxis.scale = 0.01F;
		mAxis.owner = this;

		latitude = params.getFloat("viewLatitude");
		// Longitude is negated, so the view rotates opposite to the stored sign.
		longitude = -params.getFloat("viewLongitude");
		new ga.c_2(l);
	}

	///
	/// Makes this the active controller of the view. Returns false if a
	/// touch handler of the currently active controller reports busy,
	/// otherwise true.
	///
	public boolean activate()
	{
		wb.c_2 config = this.config;
		j2.i_2 mView = (j2.i_2)config.g;
		GlobeViewController current = (GlobeViewController)config.h;
		if (current != null) {
			for (int i = 0; i < current.touchHandlers.size(); ++i) {
				// A busy handler on the current controller blocks the switch, so an active gesture
				// is not cut off.
				if (((ja.b_2)current.touchHandlers.get(i)).b()) {
					return false;
				}
			}
			((ca.f_2)mView.a).l((ca.f_2)null);
			config.h = null;
		}
		config.h = this;
		((ca.f_2)mView.a).l((ca.f_2)this);
		return true;
	}

	///
	/// Applies the current view angle and pan settings to the model's
	/// transform state.
	///
	public static void applyView(final GlobeViewController view)
	{
		// Have to limit latitude to the hemisphere
		if (view.latitude < 0.0) view.latitude = 0.0;
		// Clamping to 0–90 keeps the camera above the horizon, up to straight down.
		if (view.latitude > 90.0) view.latitude = 90.0;

		final ga.c_2 xAxis = ga.c_2.h();
		final ga.b_2 q3 = new ga.b_2(0.0F, xAxis);
		final ga.c_2 yAxis = ga.c_2.m();
		final ga.b_2 q2 = new ga.b_2(0.0F, yAxis);
		final ga.c_2 zAxis = new ga.c_2();
		zAxis.j(0.0F, 0.0F, 1.0F);
		final ga.b_2 q1 = new ga.b_2(0.0F, zAxis);
		// The identity rotations are combined first; latitude is then applied before longitude,
		// and reordering them would change the resulting orientation.
		ga.b_2 q = ga.b_2.c(q2, q3);
		q = ga.b_2.c(q, q1);

		ga.c_2 latAxis = ga.c_2.h();
		final ga.b_2 rLat = new ga.b_2((float)view.latitude, latAxis);
		q = ga.b_2.c(q, rLat);

		ga.c_2 lonAxis = ga.c_2.m();
		final ga.b_2 rLong = new ga.b_2((float)(view.longitude), lonAxis);
		q = ga.b_2.c(q, rLong);
		view.o(q);

		final ga.c_2 position = new ga.c_2(view.panX, view.panY, 0f);
		view.n(position);
	}
}
