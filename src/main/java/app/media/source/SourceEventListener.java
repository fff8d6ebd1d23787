/*
 * Factory contract that builds a BaseMediaSource from a MediaItem. Its three event callbacks
 * default to doing nothing.
 */
package app.media.source;

import errors.PlaybackError;
import media.MediaItem;

public interface SourceEventListener {
    default void onPlayerError(PlaybackError playbackError) {
	}

    default void onLoadingChanged(boolean isLoading) {
	}

    default void onReset() {
	}

    BaseMediaSource createMediaSource(MediaItem mediaItem);
}
