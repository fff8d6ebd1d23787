/*
 * Each frame derives the zoom from the time elapsed since construction, not from the previous
 * frame, and applies it around a fixed focus point. The ANIMATE_ZOOM state set in the constructor
 * acts as the animation's token: run checks it first, so anything that changes the view's state
 * ends the animation at its next frame.
 */
package app.mapui;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.welriria.core.TouchImageView;

//------------------------------------------------------------------------------
// animation of a double tap: zooms a TouchImageView from its current zoom to the
// target zoom in a short time, keeping the tapped point of the image under the
// finger. Posted with postOnAnimation and run once per frame until done.
//------------------------------------------------------------------------------
public final class DoubleTapZoom implements Runnable
{
   /**
    * Length of the animation in milliseconds.
    */
   public static final float ZOOM_TIME = 500f;

   public final TouchImageView view;
   public final float startZoom, targetZoom;
   // the tapped point, in view coordinates
   public final float focusX, focusY;
   public final long startTime;
   public final Interpolator interpolator = new AccelerateDecelerateInterpolator();

   //----------------------------------------------------------------------------
   // outOfBounds lets the target zoom lie outside the view's minimum and maximum
   // zoom; otherwise it is held between them
   public DoubleTapZoom(TouchImageView newView, float newTargetZoom, float newFocusX, float newFocusY, boolean outOfBounds)
   {
      view = newView;
      // The constructor already claims the view, even before the runnable is first posted.
      TouchImageView.setState(view, DetailsController.ANIMATE_ZOOM);
      // Taken once; a late frame lands further along the curve instead of stretching the
      // animation.
      startTime = SystemClock.uptimeMillis();
      startZoom = view.getCurrentZoom();
      targetZoom = outOfBounds ? newTargetZoom : view.clampZoom(newTargetZoom);
      focusX = newFocusX;
      focusY = newFocusY;
   }

   //----------------------------------------------------------------------------
   @Override
   public void run()
   {
      // Another gesture took over (a touch or a fling), so the animation stops where it is.
      if (view.state != DetailsController.ANIMATE_ZOOM)
         return;

      // At 250 ms elapsed t is 250 / 500 = 0.5. The cap at 1 makes the last frame land exactly on
      // targetZoom however late it runs.
      float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / ZOOM_TIME);
      // At t = 0.5 the accelerate-decelerate curve gives 0.5, so zooming from 1 to 3 yields 2 at
      // mid-time.
      float zoom = startZoom + interpolator.getInterpolation(t) * (targetZoom - startZoom);
      view.zoomAround(zoom, focusX, focusY);

      // The state goes back to NONE only after the frame that reached t = 1.
      if (t < 1f)
         view.postOnAnimation(this);
      else
         TouchImageView.setState(view, DetailsController.NONE);
   }
}
