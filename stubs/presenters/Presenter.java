// Stand-in for the presenter of a library's action events (merged into app.tasks.DispatchTask kind 11), under the name that the code uses.
package presenters;

import registry.ActionEvent;

public class Presenter {
    public void handleAction(ActionEvent event, int source) {
    }
}
