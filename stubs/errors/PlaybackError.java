// Stand-in for androidx.media3.common.PlaybackException (media3), under the name that the code uses.
package errors;

/** A playback failure. */
public class PlaybackError extends Exception {
    public PlaybackError(String message) {
        super(message);
    }
}
