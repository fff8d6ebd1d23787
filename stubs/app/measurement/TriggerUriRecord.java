// Stand-in for a measurement trigger URI record, under the name the code uses.
package app.measurement;

/** A trigger URI to register with the platform, the source it came from and when it came. */
public final class TriggerUriRecord {
    public final String uri;
    public final int source;
    public final long timestamp;

    public TriggerUriRecord(String uri, int source, long timestamp) {
        this.uri = uri;
        this.source = source;
        this.timestamp = timestamp;
    }
}
