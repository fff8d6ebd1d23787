// Stand-in for a media3 player class (media3), under the name that the code uses.
package player;

/** A request passed to the player's state. */
public class PlaybackRequest {
}
