/*
 * Holds one mutable reference that every holder of it can read or replace.
 */
package common;

/**
 * Carries one object into a task that runs later, as RequestCallback hands its LeaderboardManager
 * to FetchTask.
 */
public final class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
