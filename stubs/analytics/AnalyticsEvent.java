// Stand-in for a media3 lambda class (media3), under the name that the code uses.
package analytics;

/** An analytics event of one kind. */
public class AnalyticsEvent {
    public final int kind;

    public AnalyticsEvent(int kind) {
        this.kind = kind;
    }
}
