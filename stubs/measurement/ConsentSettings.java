// Stand-in for the measurement consent settings, under the name the code uses.
package measurement;

import java.util.EnumMap;

/** Consent per type, with the priority source that set it (a lower source wins). */
public final class ConsentSettings {
    private final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;

    public ConsentSettings(EnumMap<ConsentType, ConsentStatus> statuses, int source) {
        this.statuses = new EnumMap<>(statuses);
        this.source = source;
    }

    /** No consent set, from the source. */
    public ConsentSettings(int source) {
        this(new EnumMap<ConsentType, ConsentStatus>(ConsentType.class), source);
    }

    /** Whether a setting from source may replace one from current: lower numbers rank higher. */
    public static boolean isHigherPriority(int source, int current) {
        return source <= current;
    }

    public boolean isGranted(ConsentType type) {
        return statuses.get(type) == ConsentStatus.GRANTED;
    }
}
