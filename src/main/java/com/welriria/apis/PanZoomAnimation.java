/*
 * Drives the globe view from a gesture: kind 0 handles pinches and every other kind handles pans.
 * isCurrent compares the owner against the config's h field. begin calls endGesture and posts a
 * DeferredTask to the main thread. update moves the owner's view by the gesture's movement times
 * scale and then reapplies the view. finish does nothing for either kind.
 */
package com.welriria.apis;

import android.os.Handler;
import android.os.Looper;

import app.mapui.PinchGestureHandler;
import geometry.Vector2;
import gestures.GestureHandler;
import ja.b_2;
import gesture.PanGesture;
import ja.d_2;

public final class PanZoomAnimation extends b_2
{
   public final int kind;
   public GlobeViewController owner;
   /**
    * Multiplier from gesture movement to view change. It defaults to 0, so update changes nothing
    * until a caller sets it.
    */
   public float scale;

   public PanZoomAnimation(GlobeViewController owner, d_2 node, int type)
   {
      super(owner,node);
      this.owner = owner;
      kind = type;
   }

   @Override
   public final boolean isCurrent(GestureHandler ge)
   {
      ca.f_2 mpv;

      switch (kind) {
         default:
            // PanGesture
            return ((GlobeViewController)owner.config.h == this.owner);

         case 0:
            // PinchGestureHandler
            mpv = (ca.f_2)owner.config.h;
            return ((GlobeViewController)mpv == owner);
      }
   }

   @Override
   public final void begin()
   {
      Handler handler;

      switch (kind) {
         default:
            // PanGesture
            endGesture();
            handler = new Handler(Looper.getMainLooper());
            // With zero delay on the main looper, the task runs after the current message rather
            // than inside begin. Pans post task kind 2 and pinches task kind 1.
            handler.postDelayed(new DeferredTask(this,2),0l);
            break;

         case 0:
            // PinchGestureHandler
            endGesture();
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DeferredTask(this,1),0l);
            break;
      }
   }

   @Override
   public final void update(GestureHandler ge)
   {
      Vector2 last;

      switch (kind) {
         default:
            // PanGesture
            last = new Vector2(((PanGesture)ge).firstLast);
            // Vertical movement changes latitude and horizontal movement changes longitude. For
            // example, firstLast (4, -2) with scale 0.5 adds -1 to latitude and 2 to longitude.
            owner.latitude += (last.y * scale);
            owner.longitude += (last.x * scale);
            GlobeViewController.applyView(owner);
            break;

         case 0:
            // PinchGestureHandler
            last = new Vector2(((PinchGestureHandler)ge).firstLast);
            Vector2 diff = new Vector2(((PinchGestureHandler)ge).totalMove);
            // totalMove shifts panX by its x, while panY is decreased by its y, so the two axes
            // move in opposite senses.
            owner.panX += (diff.x * scale);
            owner.panY -= (diff.y * scale);
            GlobeViewController.applyView(owner);
            break;
      }
   }

   @Override
   public final void finish(GestureHandler ge)
   {
      switch (kind) {
         default:
            // PanGesture
            break;
         case 0:
            // PinchGestureHandler
            break;
      }
   }

}
