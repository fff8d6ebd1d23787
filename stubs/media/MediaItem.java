// Stand-in for androidx.media3.common.MediaItem (media3), under the name that the code uses in app.media.source.
package media;

/** One item to play, as the media sources of app.media.source see it. */
public class MediaItem {
}
