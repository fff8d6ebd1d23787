// Stand-in for androidx.media3.exoplayer.analytics.PlayerId (media3), passed to media sources when they are prepared, under the name that the code uses.
package player;

/** Names the player a source is prepared for. */
public class MediaSourceInfo {
}
