// Stand-in for the owner of a block counter (merged into app.callbacks.MultiModeCallback kind 6), under the name that the code uses.
package app.host;

public class UnblockHost {
}
