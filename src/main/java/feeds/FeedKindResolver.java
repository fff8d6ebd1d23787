/*
 * Static int helpers for resort kinds kept as ordinal plus one: converting to an ordinal,
 * comparing two kinds, listing all kinds, and starting a two-part StringBuilder. The private
 * constructor prevents instances.
 */
package feeds;

/**
 * Helpers for the resort kind (AppManager.servicesStatus), which the app keeps as an int rather
 * than as its enum: the value is the enum's ordinal plus one, and 0 would be no resort. The
 * parsers switch on the ordinal, as a switch over the enum does, and compare values directly.
 */
public final class FeedKindResolver {
    private FeedKindResolver() {
    }

    /** The ordinal of a resort kind; a kind of 0 (none) throws, as the ordinal of null would. */
    public static int ordinal(int kind) {
        // Example: kind 3 gives ordinal 2.
        if (kind == 0) throw new NullPointerException("no resort kind");
        return kind - 1;
    }

    /** Whether kind is the resort kind given as other. */
    public static boolean isFeedKind(int kind, int other) {
        return kind == other;
    }

    /** All resort kinds of an enum of count constants, in order: 1 to count. */
    public static int[] buildTable(int count) {
        int[] kinds = new int[count];
        // Example: count 3 gives {1, 2, 3} and count 0 an empty array. A negative count throws
        // NegativeArraySizeException.
        for (int i = 0; i < count; i++) kinds[i] = i + 1;
        return kinds;
    }

    /** A builder that starts with first and then second, for texts built in parts. */
    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
