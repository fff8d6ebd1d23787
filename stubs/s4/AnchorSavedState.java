// Stand-in for the saved state of androidx.recyclerview.widget.LinearLayoutManager, under the name
// that the code uses.
package s4;

/** The anchor item's position and offset, and whether the layout was anchored at its end. */
public class AnchorSavedState {
    public int first;
    public int second;
    public boolean flag;
}
