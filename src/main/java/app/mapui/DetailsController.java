/*
 * Gesture runnables set one of these modes on a view and check it every frame, so only the current
 * gesture moves it.
 */
package app.mapui;

//------------------------------------------------------------------------------
// what a TouchImageView (or a map) is doing with the touches it gets: nothing,
// following one finger, pinching, flinging, or playing a double-tap zoom
//------------------------------------------------------------------------------
public enum DetailsController
{
   NONE,
   DRAG,
   ZOOM,
   FLING,
   ANIMATE_ZOOM
}
