// Stand-in for SideSheetBehavior.StateSettlingTracker (Material Components), under the name that the code uses.
package app.dispatch;

/** Drives a side sheet to targetState one posted step at a time. */
public class SideSheetSettler {
    /** The SideSheetBehavior that it settles. */
    public Object behavior;
    public int targetState;
    public boolean settlePosted;

    /** Posts the next settle step; the stand-in's drag helper never settles, so there is none. */
    public void settleTo(int targetState) {
        this.targetState = targetState;
    }
}
