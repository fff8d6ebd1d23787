package com.welriria.apis;

import android.os.Handler;
import android.os.Looper;

import app.mapui.PinchGestureHandler;
import geom.Vector3;
import gesture.GestureEvent;
import gesture.GestureHandler;
import gesture.PanGesture;
import gesture.SceneNode;

/**
 * Gesture handler for the globe view; kind 0 handles pinch and every other kind handles pan.
 */
public final class PanZoomAnimation extends GestureHandler
{
   public final int kind;
   public GlobeViewController owner;
   public float scale;

   public PanZoomAnimation(GlobeViewController owner, SceneNode node, int type)
   {
      super(owner,node);
      kind = type;
   }

   @Override
   public final boolean isCurrent(GestureEvent ge)
   {
      ViewController mpv;

      switch (kind) {
         default:
            // PanGesture
            return ((GlobeViewController)owner.config.activeView == this.owner);

         case 0:
            // PinchGestureHandler
            mpv = (ViewController)owner.config.activeView;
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
   public final void update(GestureEvent ge)
   {
      Vector3 last;

      switch (kind) {
         default:
            // PanGesture
            last = new Vector3(((PanGesture)ge).firstLast);
            // The drag delta is multiplied by scale; with scale still 0, panning has no effect.
            owner.latitude += (last.y * scale);
            owner.longitude += (last.x * scale);
            GlobeViewController.applyView(owner);
            break;

         case 0:
            // PinchGestureHandler
            last = new Vector3(((PinchGestureHandler)ge).firstLast);
            Vector3 diff = new Vector3(((PinchGestureHandler)ge).totalMove);
            owner.panX += (diff.x * scale);
            // Y is subtracted because the screen y axis runs opposite to panY.
            owner.panY -= (diff.y * scale);
            GlobeViewController.applyView(owner);
            break;
      }
   }

   @Override
   public final void finish(GestureEvent ge)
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
