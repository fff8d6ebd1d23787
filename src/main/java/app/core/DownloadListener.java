/*
 * Contract between RemoteLoader and each waiting feed: every download ends in exactly one call per
 * feed, with either its text and source URL or a failure.
 */
package app.core;

/**
 * A feed that waits for a download of RemoteLoader. The loader keeps the waiting feeds of each URL
 * as its "delegates" and, when the download ends, calls each of them once: with the text and the
 * URL it came from, or with a failure.
 */
public interface DownloadListener {
    void onDownloaded(String data, String url);

    void onFailure();
}
