// Stand-in for a library's action event (merged into app.tasks.DispatchTask kind 11), under the name that the code uses.
package registry;

public class ActionEvent {
}
