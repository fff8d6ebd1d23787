package app.mapui;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppManager;

import com.welriria.BULLER.R;
import com.welriria.core.MapView;

// View that displays a popup bubble with a title. The arrow of the bubble is left,
// center or right justified according to the gravity.
//------------------------------------------------------------------------------
public final class CalloutView extends LinearLayout
{
   // half the width of the arrow drawable
   public static final float arrowHalfWidth = ((NinePatchDrawable) AppManager.instance.getDrawable(
      R.drawable.callout_right)).getIntrinsicWidth() / 2;
   
   /**
    * Shared across all callouts.
    */
   public static int calloutCount = 0;

   /**
    * Typeface style of the titles: bold, so the names stand out on the map.
    */
   public static final int titleStyle = android.graphics.Typeface.BOLD;

   public Handler handler;

   public TextView titleView;

   public int anchorWidth, anchorHeight, gravity;

   public float arrowOffset;
   public RectF bounds;
   public View anchorView;
   public MapView mapView;

   //----------------------------------------------------------------------------
   public CalloutView(Context context, AttributeSet attrib, int defstyle)
   {
      super(context, attrib, defstyle);
   }

   // set the title and recompute the position of the arrow
   public void setTitle(String title)
   {
      titleView.setText(title);
      
      // pre-measure the anchor to know its size
      anchorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      anchorWidth = anchorView.getMeasuredWidth();
      anchorHeight = anchorView.getMeasuredHeight();

      // position of the arrow within the callout (horizontal center of anchor for gravity 0)
      if(gravity < 0) arrowOffset = arrowHalfWidth;
      else if(gravity == 0) arrowOffset = (float) anchorWidth / 2f;
      else arrowOffset = (float) anchorWidth - arrowHalfWidth;
   }
   
   public void setTitleColor(int color)
   {
      titleView.setTextColor(color);
   }
}
