// Stand-in for the argument of ChangeButtonListener.onFeedChanged (merged DispatchTask kind 10), under the name that the code uses; its library cannot be told from the caller.
package feeds;

/** What changed; nothing is read from it. */
public class FeedLoader {
}
