/*
 * Holds a Date as a document value and converts between dates and counts of seconds measured from
 * the 2001 epoch.
 */
package json;

import java.util.Date;

/**
 * A date value (a property list's &lt;date&gt;). Property lists and the stored track logs count
 * time in seconds since 2001-01-01 00:00:00 UTC, and {@link #toDate(double)} turns such a count
 * into a Date.
 */
public class DateConverter extends JsonValue {
    private static final long serialVersionUID = 1L;

    /** Seconds from 1970-01-01 to 2001-01-01, both UTC. */
    public static final double EPOCH_2001 = 978307200.0;

    public final Date date;

    public DateConverter(Date date) {
        this.date = date;
    }

    /** The date that lies the given number of seconds after 2001-01-01 UTC. */
    public static Date toDate(double secondsSince2001) {
        // Example: 0 seconds gives 978307200000 ms since 1970; rounding to the nearest millisecond
        // keeps fractional seconds such as 0.25.
        return new Date(Math.round((secondsSince2001 + EPOCH_2001) * 1000.0));
    }

    /** Seconds since 2001-01-01 UTC of a date, the inverse of {@link #toDate(double)}. */
    public static double toTimestamp(Date date) {
        // Dividing by 1000.0 keeps the milliseconds as the fraction, so toTimestamp(toDate(s))
        // gives back s to the millisecond.
        return date.getTime() / 1000.0 - EPOCH_2001;
    }

    @Override
    public String toString() {
        // The text goes only to the second, so two dates that differ in milliseconds can print
        // alike yet still be unequal.
        return JsonWriter.isoDate(date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateConverter && ((DateConverter) o).date.equals(date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
