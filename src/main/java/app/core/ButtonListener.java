package app.core;

/**
 * Holds the default refresh period of the activities feed, which AppPrefs falls back to when
 * nothing is stored under "RT-RefreshIntervalActivities".
 */
public final class ButtonListener {
    /** The activities feed has no period of its own: 0 makes every check find it stale. */
    public static final int defaultRefresh = 0;
}
