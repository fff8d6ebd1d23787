// Stand-in for androidx.media3.common.Timeline (media3), under the name that the code uses.
package media;

/** The structure of the media that a source offers. */
public class Timeline {
}
