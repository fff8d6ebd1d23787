/*
 * An ItemTouchHelper callback that, while a row is swiped left, draws a red "Delete" button behind
 * it for each SwipeButton cached for that adapter position. It records each button's bounds so the
 * mode-0 ImageGestureListener in gestureDetector can hit-test taps against them. The swiped row is
 * translated by a scaled distance and raised above its siblings while active. Positions queued in
 * pendingDeletions are refreshed one at a time by processPendingDeletions.
 */
package app.mapui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.BULLER.R;
import com.welriria.apis.ControllerView;
import com.welriria.apis.FragmentResultHandler;
import com.welriria.apis.BaseTableFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import ui.GridCell;

import androidx.core.view.ViewCompat;

//------------------------------------------------------------------------------
// swipe-to-delete callback that draws a delete button behind each row swiped to
// the left. Each button has a color and a handler to perform when tapped.
//------------------------------------------------------------------------------
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.Callback
{
   public int swipePosition = RecyclerView.NO_POSITION;
   public float swipeThreshold = 0.5f;
   private int cachedMaxScrollSpeed;
   /**
    * Keyed by autoboxed adapter position. Each value is the list of buttons built the first time
    * that position was swiped.
    */
   public final HashMap buttonsCache;
   /**
    * A UniqueIntList, so a position queued twice before a drain is refreshed only once.
    */
   public final UniqueIntList pendingDeletions;
   
   public final GestureDetector gestureDetector;

   public List buttons;

   public final GridCell autoHandler;
   public RecyclerView recyclerView;
   public BaseTableFragment adapter;
   

   //----------------------------------------------------------------------------
   public SwipeToDeleteCallback(Context context)
   {
      cachedMaxScrollSpeed = -1;
      autoHandler = new GridCell(this, 2);
      buttons = new ArrayList();
      gestureDetector = new GestureDetector(context, new ImageGestureListener(this, 0));
      buttonsCache = new HashMap();
      pendingDeletions = new UniqueIntList();
   }

   //----------------------------------------------------------------------------
   // draw the buttons behind a row swiped to the left and lift the row while it is active
   public final void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
   {
      int pos = viewHolder.getAdapterPosition();
      View itemView = viewHolder.itemView;

      // A holder with a negative adapter position, such as NO_POSITION (-1), records that in
      // swipePosition and returns before drawing or translating anything.
      if(pos < 0)
      {
         swipePosition = pos;
         return;
      }

      // when swiping to the left set the bounds for the swipe buttons (if any)
      // and draw them
      if(actionState == 1 && dX < 0.0f)
      {
         // actionState 1 is ItemTouchHelper.ACTION_STATE_SWIPE. The fresh list is used only on the
         // first swipe of a position; after that the cached list replaces it.
         List swipeButtons = new ArrayList();
         if(!buttonsCache.containsKey(pos))
         {
            // create the delete button for this row
            ControllerView controller = (ControllerView)this;

            // The cast above requires the concrete subclass to also implement ControllerView;
            // otherwise the first swipe throws ClassCastException.
            swipeButtons.add(new SwipeButton(Color.parseColor("#FF3C30"), new FragmentResultHandler(controller, 0)));
            buttonsCache.put(pos, swipeButtons);
         }

         else
         {
            swipeButtons = (List)buttonsCache.get(pos);
         }

         // scale the swipe distance by the number of buttons and the row width
         dX = (float)swipeButtons.size() * dX * 200.0f / (float)itemView.getWidth();
         float right = itemView.getRight();
         // Each button gets an equal share of the revealed width, 60 in the example above. Buttons
         // are laid out from the row's right edge leftwards, each left edge becoming the next
         // button's right edge.
         float dButtonWidth = -1.0f * dX / (float)swipeButtons.size();

         SwipeButton swipeButton;

         Iterator buttonIterator = swipeButtons.iterator();

         while(buttonIterator.hasNext())
         {
            swipeButton = (SwipeButton)buttonIterator.next();
            float left = right - dButtonWidth;

            RectF bounds = new RectF(left, (float)itemView.getTop(), right, (float)itemView.getBottom());
            right = left;

            Paint paint = new Paint();
            paint.setColor(swipeButton.color);
            c.drawRect(bounds, paint);

            paint.setColor(Color.WHITE);

            float textSize = 12;
            // 12 times the system density, so the label is 12 dp regardless of the app's own
            // scaling.
            paint.setTextSize(textSize * Resources.getSystem().getDisplayMetrics().density);

            Rect textRect = new Rect();

            float textRight = bounds.width();

            float textBottom = bounds.height();

            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds("Delete", 0, "Delete".length(), textRect);

            // textRect is measured relative to the baseline, so its left and bottom offsets are
            // subtracted to center the visible glyphs in the button.
            float textLeft = textRight / 2.0f - (float)textRect.width() / 2.0f - (float)textRect.left;
            float textY = textBottom / 2.0f + (float)textRect.height() / 2.0f - (float)textRect.bottom;
            c.drawText("Delete", bounds.left + textLeft, bounds.top + textY, paint);

            // Stored for the gesture listener, which hit-tests taps against the latest drawn
            // bounds.
            swipeButton.bounds = bounds;
         }
      }

      if(isCurrentlyActive)
      {
         // The previous elevation is saved in the tag only once, so later draws of the same active
         // row do not raise it again. The row ends up 1 above the highest sibling elevation.
         Object previousElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
         if(previousElevation == null)
         {
            previousElevation = Float.valueOf(ViewCompat.getElevation(itemView));
            float elevation = 0.0F;
            // Uses the recyclerView parameter, not the field of the same name.
            int n = recyclerView.getChildCount();

            for(int i = 0; i < n; ++i)
            {
               View child = recyclerView.getChildAt(i);
               if(child != itemView)
               {
                  float childElevation = ViewCompat.getElevation(child);
                  if(childElevation > elevation)
                  {
                     elevation = childElevation;
                  }
               }
            }

            ViewCompat.setElevation(itemView, elevation + 1.0F);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
         }
      }

      // Applied in every action state. Outside a left swipe, dX and dY are the unscaled offsets
      // passed in.
      itemView.setTranslationX(dX);
      itemView.setTranslationY(dY);

   }

   //----------------------------------------------------------------------------
   public final synchronized void processPendingDeletions()
   {
      // synchronized, so concurrent drains do not interleave. Negative positions are removed from
      // the queue without any refresh.
      while(!pendingDeletions.isEmpty())
      {
         int position = ((Integer)pendingDeletions.poll()).intValue();
         if(position > -1)
         {
            // refresh the row at this position
            recyclerView.getAdapter().notifyItemRangeChanged(position, 1, null);
         }
      }
   }
}
