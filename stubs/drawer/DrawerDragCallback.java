// Stand-in for DrawerLayout's drag callback (androidx.drawerlayout), under the name that the code uses.
package drawer;

import androidx.drawerlayout.widget.DrawerLayout;

import drag.DragHelper;

/** Ties one edge of a DrawerLayout (gravity LEFT 3 or RIGHT 5) to the helper that drags it. */
public class DrawerDragCallback {
    public final DrawerLayout drawer;
    public final DragHelper dragHelper;
    public final int gravity;

    public DrawerDragCallback(DrawerLayout drawer, DragHelper dragHelper, int gravity) {
        this.drawer = drawer;
        this.dragHelper = dragHelper;
        this.gravity = gravity;
    }
}
