package app.mapui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welriria.core.MapView;

// Listener that passes confirmed single taps, in image coordinates, to the map's touch handler
//------------------------------------------------------------------------------
public final class MapTapListener implements GestureDetector.OnDoubleTapListener
{
   // the map view whose taps are handled
   public final MapView mapView;

   //----------------------------------------------------------------------------
   // create the listener for the map view
   public MapTapListener(MapView newMapView)
   {
      mapView = newMapView;
   }

   @Override
   public boolean onDoubleTap(MotionEvent unusedEvent)
   {
      // Double taps are consumed here so they never count as single taps.
      return true;
   }

   @Override
   public boolean onDoubleTapEvent(MotionEvent unusedEvent)
   {
      return true;
   }

   //----------------------------------------------------------------------------
   // convert the tap to image coordinates and report it
   @Override
   public boolean onSingleTapConfirmed(MotionEvent e)
   {
         // Raw view coordinates before the map's image matrix is undone.
         float trans_x = e.getX(), trans_y = e.getY();

         Matrix imageMatrix = mapView.getImageMatrix();
         // Reuses the map's array so no allocation happens per tap.
         float[] matrixValues = mapView.matrixValues;

         imageMatrix.getValues(matrixValues);

         // undo translation and scale to get the position on the image
         trans_x = (trans_x - matrixValues[2]) / matrixValues[Matrix.MSCALE_X];
         // Example: with translation 100 and scale 2, a tap at x=300 lands on image x=100.
         trans_y = (trans_y - matrixValues[5]) / matrixValues[Matrix.MSCALE_Y];

         PointF positionOnScreen = new PointF(trans_x, trans_y);

         mapView.delegate.touched(e, positionOnScreen);

      return true;
   }
}
