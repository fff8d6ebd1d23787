/*
 * The constructor claims the FLING state, reads the image's translation and starts the scroller
 * within the bounds it allows. Each run polls the scroller and moves the view by the difference
 * from the last position, not to an absolute one. A null holder marks a fling that has ended, so
 * any further run calls do nothing.
 */
package app.mapui;

import android.widget.OverScroller;

import com.welriria.core.TouchImageView;

//------------------------------------------------------------------------------
// fling of a TouchImageView: an OverScroller carries the image on with the speed
// the finger left it with, one step per frame, and stops at the image's edges.
// A new fling or a touch stops it by finishing the scroller.
//------------------------------------------------------------------------------
public final class FlingRunnable implements Runnable
{
   //----------------------------------------------------------------------------
   // the scroller of a fling; the fling drops its holder once it has ended
   public static final class Holder
   {
      public final OverScroller scroller;

      public Holder(OverScroller newScroller)
      {
         scroller = newScroller;
      }
   }

   /**
    * The view this fling moves; its state is FLING while the fling runs.
    */
   public final TouchImageView state;
   public Holder holder;
   // last scroller position, in view pixels of image translation
   public int currX, currY;

   //----------------------------------------------------------------------------
   public FlingRunnable(TouchImageView view, int velocityX, int velocityY)
   {
      state = view;
      TouchImageView.setState(view, DetailsController.FLING);
      holder = new Holder(new OverScroller(view.getContext()));

      // The image can travel until its edges meet the view's edges; along an axis where it is
      // smaller than the view it stays put.
      float[] values = view.matrixValues;
      // Indices 2 and 5 of an Android Matrix are its x and y translation; the cast to int
      // truncates them.
      view.getImageMatrix().getValues(values);
      int startX = (int) values[2];
      int startY = (int) values[5];
      float contentWidth = view.getContentWidth(), contentHeight = view.getContentHeight();
      int minX, maxX, minY, maxY;
      if (contentWidth > view.getWidth())
      {
         // For content 1500 px wide in a 1000 px view, minX is -500 and maxX is 0, so the left
         // edge can move from 0 to -500.
         minX = view.getWidth() - (int) contentWidth;
         maxX = 0;
      }
      else
         minX = maxX = startX;
      if (contentHeight > view.getHeight())
      {
         minY = view.getHeight() - (int) contentHeight;
         maxY = 0;
      }
      else
         minY = maxY = startY;

      // This fling overload gives no overscroll, so the motion stops at the bounds.
      holder.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
      // Starting from the matrix translation makes the first delta relative to where the image
      // actually is.
      currX = startX;
      currY = startY;
   }

   //----------------------------------------------------------------------------
   @Override
   public void run()
   {
      // Set to null after the fling ends, so an extra queued run returns at once.
      if (holder == null)
         return;
      OverScroller scroller = holder.scroller;

      if (scroller.computeScrollOffset())
      {
         int newX = scroller.getCurrX();
         int newY = scroller.getCurrY();
         // Applying deltas moves the image only by the scroller's own progress, each frame.
         state.translateBy(newX - currX, newY - currY);
         currX = newX;
         currY = newY;
         state.postOnAnimation(this);
         return;
      }

      // The fling has ended, or was finished from outside. Only a fling that is still the view's
      // own puts the view back to NONE; a newer fling or a touch already owns the state.
      if (state.flingRunnable == this && state.state == DetailsController.FLING)
         TouchImageView.setState(state, DetailsController.NONE);
      // Dropped only after the state check, so this fling cannot run again.
      holder = null;
   }
}
