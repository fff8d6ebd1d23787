/*
 * One button revealed behind a swiped row: its fill color, the handler run when it is tapped, and
 * its drawn bounds, which stay null until it is first drawn.
 */
package app.mapui;

import android.graphics.RectF;

import com.welriria.apis.FragmentResultHandler;

//------------------------------------------------------------------------------
public final class SwipeButton
{
   public final int color;
   public final FragmentResultHandler clickHandler;
   public RectF bounds;

   public SwipeButton(int color, FragmentResultHandler clickHandler)
   {
      this.color = color;
      this.clickHandler = clickHandler;
   }
}
