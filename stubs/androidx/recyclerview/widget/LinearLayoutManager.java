// Stand-in for androidx.recyclerview.widget.LinearLayoutManager.
package androidx.recyclerview.widget;

/** Lays the list out in one direction; the stand-in RecyclerView always stacks its rows vertically. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public final int orientation;

    /**
     * Takes only an orientation; the library's constructors take a Context.
     */
    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }
}
