// Stand-in for androidx.media3.exoplayer.ExoPlaybackException (media3), under the name that the code uses.
package player;

/** A failure inside the player. */
public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
