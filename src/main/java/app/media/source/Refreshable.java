/*
 * Single-method contract for objects that can be told to refresh.
 */
package app.media.source;

public interface Refreshable {
    void refresh();
}
