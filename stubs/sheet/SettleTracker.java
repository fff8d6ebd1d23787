// Stand-in for BottomSheetBehavior.StateSettlingTracker (Material Components), under the name that the code uses.
package sheet;

/** Drives a bottom sheet to targetState one posted step at a time. */
public class SettleTracker {
    /** The BottomSheetBehavior that it settles. */
    public Object behavior;
    public int targetState;
    public boolean posted;

    /** Posts the next settle step; the stand-in's drag helper never settles, so there is none. */
    public void settleTo(int targetState) {
        // Only the target is stored and posted stays false, whereas the library's tracker posts
        // its settle step on the sheet's view and marks itself posted.
        this.targetState = targetState;
    }
}
