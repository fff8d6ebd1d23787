// Stand-in for a switchable background task of a library the code calls, under the name that the code uses.
package tasks;

public class ToggleTask {
    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
