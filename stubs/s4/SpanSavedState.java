// Stand-in for the saved state of androidx.recyclerview.widget.StaggeredGridLayoutManager, under
// the name that the code uses.
package s4;

import java.util.ArrayList;

/** Anchor positions, per-span offsets and lookups, layout flags and the full-span items. */
public class SpanSavedState {
    public int first;
    public int second;
    public int firstCount;
    public int[] firstValues;
    public int secondCount;
    public int[] secondValues;
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;
    public ArrayList items;
}
