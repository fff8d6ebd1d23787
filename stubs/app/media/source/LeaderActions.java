// Stand-in for androidx.media3.exoplayer.source.MediaSourceEventListener (media3), under the name that the code uses.
package app.media.source;

/** Told of media source load events. */
public interface LeaderActions {
}
