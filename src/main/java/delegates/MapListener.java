package delegates;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * The delegate of a {@link com.welriria.core.MapView}: the screen that shows the map. It hears when
 * the map was panned or zoomed and when it was tapped, and draws its overlays over the map.
 */
public interface MapListener {
    /** The map was panned or zoomed. */
    void mapMoved();

    /** A confirmed single tap; point is the tapped position on the map image. */
    void touched(MotionEvent event, PointF point);

    /** Called after the map image is drawn, with the view's canvas (view coordinates). */
    void onDelegateDraw(Canvas canvas);
}
