// Stand-in for a listener that the merged DispatchTask (kind 10) calls, under the name that the code uses; its library cannot be told from the caller.
package app.media.source;

/** Told that a loader (feeds.FeedLoader) changed. */
public interface ChangeButtonListener {
    void onFeedChanged(feeds.FeedLoader loader);
}
