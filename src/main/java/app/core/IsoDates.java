/*
 * Converts between Date and ISO-8601 strings with an offset, using java.time. Formatting uses the
 * static zone, and parsing gives up quietly and returns null.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public abstract class IsoDates {
    private static final SimpleDateFormat format1 = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ssZZZZZ");
    private static final SimpleDateFormat format2 = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ssX");
    private static final SimpleDateFormat format3 = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSSX");
    /**
     * Must be set before formatIso is called, because OffsetDateTime.ofInstant rejects a null
     * zone.
     */
    public static ZoneId zone;

    public static String formatIso(Date date) {
        // Produces ISO_OFFSET_DATE_TIME output such as "…T10:15:30+01:00", using the offset that
        // zone has at that instant.
        return OffsetDateTime.ofInstant(date.toInstant(), zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public static Date fromString(String str) {
        try {
            // OffsetDateTime.parse needs an explicit offset or Z, so a string without one throws
            // and the method returns null.
            OffsetDateTime dt = OffsetDateTime.parse(str);
            return Date.from(dt.toInstant());
        } catch (Exception ex) {
            // Ignore
        }
        return null;
    }
}
