// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager.
package androidx.recyclerview.widget;

/** Only its gap check is named, from a deferred task; rows never leave gaps here. */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Always false, unlike the library, which checks the spans for gaps and may request a new
     * layout.
     */
    public boolean checkForGaps() {
        return false;
    }
}
