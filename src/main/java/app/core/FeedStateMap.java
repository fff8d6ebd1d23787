/*
 * Static lookup table that maps feed-kind ordinals 1, 10, 14, 16 and 18 to the values 1 through 5.
 * Its size is the length of the table from FeedKindResolver.buildTable(28). Every other ordinal
 * stays 0.
 */
package app.core;

public abstract class FeedStateMap {
    public static final int[] stateOrdinals = new int[feeds.FeedKindResolver.buildTable(28).length];

    static {
        try {
            stateOrdinals[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[10] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            stateOrdinals[14] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            stateOrdinals[16] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            stateOrdinals[18] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
