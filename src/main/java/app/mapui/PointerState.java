package app.mapui;

import android.graphics.PointF;

import json.ConfigBytes;

// state of a tracked pointer: its start point and active pointer id

//------------------------------------------------------------------------------
public final class PointerState extends ConfigBytes
{
   public PointF startPoint;
   /**
    * -1 means no pointer is active.
    */
   public int activePointerId = -1;

   public PointerState()
   {
      startPoint = new PointF();
   }
}
