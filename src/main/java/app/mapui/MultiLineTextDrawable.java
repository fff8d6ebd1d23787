/*
 * Draws text split on newlines as a stack of lines, each centered horizontally in the given
 * bounds, with the whole block centered vertically. Line widths and heights are measured once, in
 * the constructor, with the same paint used for drawing. Later paint changes through setAlpha or
 * setColorFilter do not remeasure.
 */
package app.mapui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.core.AppManager;

//------------------------------------------------------------------------------
public final class MultiLineTextDrawable extends Drawable
{
   public final Rect bounds;
   public final String[] lines;
   public final int[] lineWidths, lineHeights;
   public final Paint textPaint;
   public int totalHeight;

   public MultiLineTextDrawable(String text, float textsize, int color, Rect bounds)
   {
	  textPaint = new Paint();
	   
      Rect textBounds=new Rect();
      
      this.bounds = bounds;
      // String.split drops trailing empty strings, so "a\n\n" yields a single line.
      this.lines = text.split("\n");
      // One width and height entry per line.
      this.lineWidths = new int[lines.length];
      this.lineHeights = new int[lines.length];

      textPaint.setColor(color);
      // The requested size is multiplied by AppManager.scaleFactor before measuring and drawing.
      textPaint.setTextSize(textsize * AppManager.scaleFactor);
      textPaint.setAntiAlias(true);
      textPaint.setFakeBoldText(true);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setTextAlign(Paint.Align.LEFT);

      int index = 0;
      for(String line : lines)
      {
         textPaint.getTextBounds(line,0,line.length(),textBounds);
         lineWidths[index] = textBounds.right - textBounds.left;
         // Heights come from each line's glyph bounds, not from font metrics, so spacing depends
         // on the characters used and an empty line measures 0 high.
         lineHeights[index] = textBounds.bottom - textBounds.top;
         totalHeight += lineHeights[index++];
      }
   }

   @Override
   public void draw(Canvas canvas)
   {
      // y starts at the top of the centered block. For example, a bounds height of 100 and a
      // totalHeight of 40 give y = top + 30.
      int y = bounds.top + (bounds.height() - totalHeight) / 2, index = 0;
      for(String line : lines)
      {
         // With a bounds width of 200 and a line width of 80, x = left + 60.
         int x = bounds.left + (bounds.width() - lineWidths[index]) / 2;
         // Each line's height is added before drawing, so its baseline sits at the bottom of its
         // own slot and lines stack with no gap.
         canvas.drawText(line, x, y += lineHeights[index++], textPaint);
      }
   }

   @Override
   public void setAlpha(int alpha)
   {
      textPaint.setAlpha(alpha);
   }

   @Override
   public void setColorFilter(ColorFilter cf)
   {
      textPaint.setColorFilter(cf);
   }

   @Override
   public int getOpacity()
   {
      return PixelFormat.TRANSLUCENT;
   }
}
