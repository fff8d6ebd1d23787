// Stand-in for the night-mode switch state of androidx.appcompat (merged into app.tasks.DispatchTask kind 15), under the name that the code uses.
package nightmode;

public class NightModeState {
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
