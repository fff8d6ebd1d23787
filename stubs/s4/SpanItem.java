// Stand-in for a full-span item record of androidx.recyclerview.widget.StaggeredGridLayoutManager,
// under the name that the code uses.
package s4;

/** An item's position, its gap direction, whether it has an unwanted gap, and its span gaps. */
public class SpanItem {
    public int first;
    public int second;
    public boolean flag;
    public int[] values;
}
