// Stand-in for a media3 holder of the player (media3), under the name that the code uses.
package player;

/** Holds a player for the video surface and the playback owner. */
public class PlayerHolder {
    public PlayerCore player;
}
