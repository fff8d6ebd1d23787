// Stand-in for Sceneform's renderable change id.
package com.google.ar.sceneform.utilities;

/**
 * Stand-in for Sceneform's change counter of a renderable: a node records the id (a) of the
 * renderable it shows.
 */
public class ChangeId {
    private static int next = 1;

    public final int a;

    public ChangeId() {
        synchronized (ChangeId.class) {
            a = next++;
        }
    }
}
