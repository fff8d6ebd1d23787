// Stand-in for androidx.work.ExistingPeriodicWorkPolicy.
package androidx.work;

/** What to do when periodic work of the same unique name is already scheduled. */
public enum ExistingPeriodicWorkPolicy {
    /** Leave the scheduled work as it is. */
    KEEP,
    /** Drop the scheduled work for the new one. */
    REPLACE
}
