// Stand-in for a library's component list source (merged into app.callbacks.MultiModeCallback kind 19), under the name that the code uses.
package app.components;

public class ComponentSource {
}
