// Stand-in for a media3 lambda class (media3), under the obfuscated name that the code uses.
package a3;

/** An event for the player's listeners; kind 27 is the release time-out error. */
public final class n_2 {
    public final int kind;

    public n_2(int kind) {
        this.kind = kind;
    }
}
