// Stand-in for a media3 player class (media3), under the name that the code uses.
package player;

/** The session a player reports analytics for. */
public class PlayerSession {
}
