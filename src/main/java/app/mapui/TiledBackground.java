/*
 * A drawable that paints a grid of square tiles, each tileSpacing pixels wide, fetching each
 * bitmap by name from tileCache. It covers only the canvas clip area and stops at maxWidth ×
 * maxHeight, which is also its intrinsic size. All fields are public and are set by callers before
 * drawing. clipRect is reused as scratch space and overwritten on every draw.
 */
package app.mapui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

//------------------------------------------------------------------------------
public final class TiledBackground extends BitmapDrawable
{
   public BitmapCache tileCache;
   public float tileSpacing, maxWidth, maxHeight;

   public Rect clipRect;
   public String tilePrefix;
   public double scale;
   public Resources resources;

   public TiledBackground()
   {}


  
   
   //----------------------------------------------------------------------------
   // draw the background tiles that cover the visible part of the canvas
   @Override
   public void draw(Canvas canvas)
   {
      Rect clipBounds = clipRect; // local for speed
      // The clip bounds are written into clipRect, outside the try block below.
      canvas.getClipBounds(clipBounds);
      try
      {
         // align the visible area to the tile grid
         clipBounds.top -= (float)clipBounds.top % tileSpacing;
         // Rounds down to the tile grid: with a spacing of 256, a left of 300 becomes 300 − 44 =
         // 256. The compound assignment narrows the float result back to int.
         clipBounds.left -= (float)clipBounds.left % tileSpacing;
         float top = (float)clipBounds.top, x;
         while(top < (float)clipBounds.bottom && top < maxHeight)
         {

            // and draw the portion of each row that is visible
            x = (float)clipBounds.left;

            while(x < (float)clipBounds.right && x < maxWidth)
            {
               // The key is tilePrefix plus a two-digit, 1-based number. With scale 4, spacing
               // 256, top 256 and x 512, the number is 4 + 2 + 1 = 7, giving prefix + "07".
               // Numbers of 100 or more produce three digits.
               String key=String.format(  "%s%02d",tilePrefix,(int)(scale * top / tileSpacing + x / tileSpacing) + 1);
         	  // A cache miss loads and decodes the tile through BitmapCache.create.
         	  canvas.drawBitmap((Bitmap) tileCache.get(key), x, top, null);
     
               x += tileSpacing;
            }
            // next row of tiles
            top += tileSpacing;
         }

      }

      catch(OutOfMemoryError oom)
      {
         // An OutOfMemoryError or any other exception is printed and ends this frame's drawing;
         // tiles already drawn stay on the canvas.
         oom.printStackTrace();
      } catch (Exception e) {
    	  e.printStackTrace();

	}
   }

   
   //----------------------------------------------------------------------------
   @Override
   public int getIntrinsicWidth()
   {
      return (int)maxWidth;
   }

   //----------------------------------------------------------------------------
   @Override
   public int getIntrinsicHeight()
   {
      return (int)maxHeight;
   }

   
   
}
