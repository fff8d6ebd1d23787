/*
 * One gesture listener serving two owners, chosen by mode. In mode 0 the target is a
 * SwipeToDeleteCallback and only confirmed single taps are handled, by hit-testing its swipe
 * buttons. In mode 1 the target is a TouchImageView: its double-tap listener sees the taps, and
 * the view zooms on double tap, flings on fling and long-clicks on long press. Other modes use the
 * SimpleOnGestureListener defaults, except for single taps, which take the TouchImageView path.
 * The target is cast on each call, so its type must match the mode.
 */
package app.mapui;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.welriria.core.TouchImageView;

import java.util.List;

//------------------------------------------------------------------------------
// gesture listener for the swipe-to-delete callback (mode 0) and for
// TouchImageView (mode 1)
//------------------------------------------------------------------------------
public final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener
{
   public final Object target;
   public final int mode;

   //----------------------------------------------------------------------------
   public ImageGestureListener(Object newTarget, int newMode)
   {
      target = newTarget;
      mode = newMode;
   }

   @Override
   public boolean onDoubleTap(MotionEvent e)
   {
	  switch (mode) {

	     default:
	   		   return super.onDoubleTap(e);
          case 1:
   		   boolean consumed=false;
          TouchImageView thiz = (TouchImageView)target;
          // The view's own listener gets the double tap first. Its result is kept, but it becomes
          // true whenever a zoom animation is started.
          if(thiz.doubleTapListener!=null){
              consumed = thiz.doubleTapListener.onDoubleTap(e);
          }
          // The zoom runs only when the view's state equals DetailsController.NONE; in any other
          // state the listener's result is returned as is.
          if (thiz.state == DetailsController.NONE) {
              float targetZoom = thiz.doubleTapScale;
              DoubleTapZoom thisdt = new DoubleTapZoom(thiz,targetZoom, e.getX(), e.getY(), false);
              thiz.postOnAnimation(thisdt);
              consumed = true;
          }
          return consumed;
        
	  }
      
   
   }

   //----------------------------------------------------------------------------
   @Override
   public boolean onDoubleTapEvent(MotionEvent e)
   {
	   switch (mode) {

	   default:
	   		   return super.onDoubleTapEvent(e);
       case 1:

          TouchImageView thiz = (TouchImageView)target;
          if(thiz.doubleTapListener != null){
              return thiz.doubleTapListener.onDoubleTapEvent(e);
          }
          return false;
	        
	   }
   }

   //----------------------------------------------------------------------------
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
   {

	   switch (mode) {

	   default:
	   		   return super.onFling(e1, e2, velocityX, velocityY);
       case 1:

          TouchImageView thiz = (TouchImageView)target;
          // A running fling is stopped before the new one starts: its state is set to NONE and its
          // scroller is forced to finish.
          if(thiz.flingRunnable != null)
          {
              if(thiz.flingRunnable.holder != null)
              {
                  TouchImageView.setState(thiz.flingRunnable.state, DetailsController.NONE);

                  OverScroller scroller = (OverScroller) thiz.flingRunnable.holder.scroller;
                  scroller.forceFinished(true);
              }
          }
          // The velocities are truncated to int for the new FlingRunnable, which is posted to run
          // on the next animation frame.
          thiz.flingRunnable = new FlingRunnable(thiz, (int) velocityX, (int) velocityY);
          thiz.postOnAnimation(thiz.flingRunnable);
          // The superclass result is returned even though the fling was started here;
          // SimpleOnGestureListener returns false.
          return super.onFling(e1, e2, velocityX, velocityY);
	        
	   }
      
   }

   //----------------------------------------------------------------------------
   @Override
   public void onLongPress(MotionEvent e)
   {	   
	   switch (mode) {

	   default:
	   		   super.onLongPress(e);break;
       case 1:

          TouchImageView thiz = (TouchImageView)target;
          thiz.performLongClick();
   
	        
	   }
   }

   //----------------------------------------------------------------------------
   @Override
   public boolean onSingleTapConfirmed(MotionEvent e)
   {
	   switch (mode) {

	   case 0:
		   // Tap coordinates are compared with each button's bounds as last recorded by
		   // onChildDraw. Buttons never drawn have null bounds and are skipped, and only the first
		   // button hit removes its row.
		   for(SwipeButton swipeButton : (List<SwipeButton>) ((SwipeToDeleteCallback)target).buttons)
		      {
		         float tapX = e.getX();
		         float tapY = e.getY();

		         RectF buttonBounds = swipeButton.bounds;
		         if(buttonBounds != null && buttonBounds.contains(tapX, tapY))
		         {
		        	 swipeButton.clickHandler.removeSwipedRow();
		            break;
		         }
		      }
		   // true is returned whether or not any button was hit.
		   return true;
       // Covers mode 1 and every other mode except 0.
       default:

          TouchImageView thiz = (TouchImageView)target;
          if(thiz.doubleTapListener != null){
              return thiz.doubleTapListener.onSingleTapConfirmed(e);
          }

          // no listener, so forward the event to performClick()
          return thiz.performClick();
	        
	   }
	   
   }
}
