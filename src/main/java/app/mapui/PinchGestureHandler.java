package app.mapui;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.Objects;

import geometry.Vector2;
import gestures.GestureHandler;
import gestures.PointerTracker;

//------------------------------------------------------------------------------
// Gesture handler for two fingers moving together. The gesture matches while the
// line between the fingers keeps its direction and length and the first finger
// has moved far enough.
//------------------------------------------------------------------------------
public final class PinchGestureHandler extends GestureHandler
{
   /**
    * Pointer ids, not indices, because indices shift as fingers go down and up.
    */
   public final int firstPointerId, secondPointerId;

   // starting positions of the two fingers when the gesture started
   public final Vector2 firstStart, secondStart,

   // latest position of the first finger
   firstLast,

   // latest movement of the first finger
   totalMove;

   //----------------------------------------------------------------------------
   public PinchGestureHandler(PointerTracker tracker, MotionEvent event, int secondId)
   {
      // The first pointer is the one whose event created this handler; the second id comes from
      // the caller.
      super(tracker);

      // the first pointer is the one that caused this event
      firstPointerId = event.getPointerId(event.getActionIndex());
      secondPointerId = secondId;

      /// store initial positions for the event
      firstStart = PointerTracker.getPointerPosition(event, firstPointerId);
      secondStart = PointerTracker.getPointerPosition(event, secondPointerId);
      // A copy, so later updates to the latest position never move the start point.
      firstLast = new Vector2(firstStart);
      totalMove = new Vector2();
   }

   /// check if gesture is still valid and detect if it is broken
   @Override
   public final boolean matchesGesture(MotionEvent mainEvent)
   {
      // Action index only identifies the finger for pointer down/up events; for moves it is 0.
      int motionId = mainEvent.getPointerId(mainEvent.getActionIndex());

      int action = mainEvent.getActionMasked();

      // stop tracking when lifting a tracked finger or canceling the event
      boolean stopTracking = ((motionId == firstPointerId || motionId == secondPointerId) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP))
         || action == MotionEvent.ACTION_CANCEL;

      // if a tracked finger is lost, also stop tracking
      if(tracker.isPointerLost(firstPointerId) || tracker.isPointerLost(secondPointerId)) stopTracking = true;

      // Stopping cancels the handler, so a lifted finger can never leave a half-tracked gesture.
      if(stopTracking)
      {
         cancel();
         return false;
      }

      else if(action == MotionEvent.ACTION_MOVE)
      {
         /// calculate positions for matching
         // get copy of current position for tracked pointers
         Vector2 firstNow = PointerTracker.getPointerPosition(mainEvent, firstPointerId), secondNow = PointerTracker.getPointerPosition(mainEvent, secondPointerId);

         // offset per finger
         Vector2 firstDelta = Vector2.combine(firstNow, firstStart), secondDelta = Vector2.combine(secondNow, secondStart);

         // skip event if there is no offset for one of the fingers or both of them
         if(!(Vector2.isEqual(firstDelta, new Vector2()) || Vector2.isEqual(secondDelta, new Vector2())))
         {
            // STEP 1 - break when the line between the fingers rotates too much

            Vector2 firstDir = (Vector2.combine(firstNow, secondNow)).normalize();

            // Direction of the finger line at the start; the rotation is measured against it.
            Vector2 secondDir = (Vector2.combine(firstStart, secondStart)).normalize();

            // The sign of the 2D cross product gives the turn direction, so the angle is signed;
            // only its size is tested.
            float rotationAngle = Math.signum(secondDir.x * firstDir.y - secondDir.y * firstDir.x)
                  * Vector2.angle(firstDir, secondDir);

            // More than 10 units of rotation counts as a twist rather than a two-finger drag.
            boolean breakWithRotation = Math.abs(rotationAngle) > 10f;

            // STEP 2 - break when the distance between the fingers changes too much

            boolean breakWithPinching;
            // Difference between the start and current finger vectors; it grows when the fingers
            // spread, close or rotate.
            Vector2 spreadChange = Vector2.combine(Vector2.combine(firstStart, secondStart), Vector2.combine(firstNow, secondNow));

            // The same physical distance, 0.045 inch, serves both as the break limit and the
            // minimum movement, so it scales with screen density.
            float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, .045f, (DisplayMetrics) tracker.displayMetrics);

            breakWithPinching = spreadChange.length() >= threshold;

            // the first finger must have moved far enough
            if(!(breakWithRotation || breakWithPinching) && Vector2.combine(firstNow, firstStart).length() >= threshold)
            {
               return true;
            }
         }
      }

      // Events other than moves, or moves with a still finger, neither match nor break the
      // gesture.
      return false;
   }

   @Override
   public final GestureHandler asBase()
   {
      return this;
   }

   @Override
   public final void releasePointers()
   {
      tracker.releasePointer(firstPointerId);
      tracker.releasePointer(secondPointerId);
   }

   // update positions after the main event has been handled
   @Override
   public final void updatePosition(MotionEvent event)
   {
      // Only the first finger's latest position is kept, since movement is measured from it alone.
      firstLast.set(PointerTracker.getPointerPosition(event, firstPointerId));

      tracker.trackPointer(firstPointerId);
      tracker.trackPointer(secondPointerId);
   }

   /// track the movement of the first finger; returns true when it moved.
   /// The gesture is canceled when a tracked finger is lifted or the event is canceled.
   @Override
   public final boolean trackMovement(MotionEvent mainEvent)
   {
      int motionId = mainEvent.getPointerId(mainEvent.getActionIndex());

      int action = mainEvent.getActionMasked();

      if(action == MotionEvent.ACTION_MOVE)
      {
         Vector2 firstNow = PointerTracker.getPointerPosition(mainEvent, firstPointerId);

         // skip event if the finger did not move
         if(!Vector2.isEqual(firstNow, firstLast))
         {
            // Holds the step since the previous event, not the movement since the start.
            totalMove.set(Vector2.combine(firstNow, firstLast));
            firstLast.set(firstNow);

            Objects.toString(firstLast);
            return true;
         }
      }

      // a tracked finger has been lifted
      else if((motionId == firstPointerId || motionId == secondPointerId) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP))
      {
         cancel();
      }

      else if(action == MotionEvent.ACTION_CANCEL)
      {
         cancel();
      }
      return false;
   }
}
