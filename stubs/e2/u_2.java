// Stand-in for androidx.media3.common.Player.Listener (media3), under the obfuscated name that the code uses.
package e2;

/** Told of a change of the player's state; event is the media3 event number. */
public interface u_2 {
    void onEvents(i2.a0_2 player, int event);
}
