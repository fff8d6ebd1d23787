// Stand-in for a library object that hands actions to its presenter (merged into app.tasks.DispatchTask kind 11), under the name that the code uses.
package actions;

public class ActionOwner {
    /** A presenters.Presenter. */
    public Object presenter;
}
