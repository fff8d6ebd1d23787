// Stand-in for androidx.media3.exoplayer.source.MediaSource.MediaSourceCaller (media3), under the name that the code uses.
package app.media.source;

import media.Timeline;

/** Told when a source it prepared has new timeline information. */
public interface MediaSourceCaller {
    void onSourceInfoRefreshed(BaseMediaSource source, Timeline timeline);
}
