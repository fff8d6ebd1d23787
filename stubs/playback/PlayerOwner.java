// Stand-in for a media3 class that owns a player holder (media3), under the name that the code uses.
package playback;

public class PlayerOwner {
    public player.PlayerHolder holder;
}
