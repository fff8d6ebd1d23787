/*
 * One call both shows and hides: true shows the page's bar-bound panels, false hides them.
 */
package ui;

/**
 * A full-screen page (map, track map, picture) whose bars come and go with touches. The activity
 * shows them with showBarsTemporarily and hides them again after a while; the page decides which
 * of its own panels go with them.
 */
public interface TouchListener {
    void showBars(boolean visible);
}
