// Stand-in for androidx.media3.exoplayer.source.MediaPeriod (media3), under the name that the code uses.
package app.media.source;

/** One period of a media source, created and released by it. */
public interface MediaPeriod {
}
