/*
 * Static helpers for dates, units, colours, documents, files, map geometry and text. The only
 * state they keep is the shared calendar and formats, the useMetric flag and the decode lock. Day
 * comparisons use Calendar.getInstance and the shared formats, all in the default time zone, so
 * initialize must run after startup changes that zone. Unit formatters take a value with a flag
 * for the unit it is given in, and show it in the unit that useMetric asks for. Document readers
 * give null rather than throw, so callers can fall back to another form.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import json.JsonString;
import json.JsonValue;
import json.JsonWriter;
import json.XmlParser;

/**
 * The app's shared static helpers: calendar days in the resort's time zone, the display of
 * distances and speeds in the user's units, colours, the bundled documents and the text forms of
 * the document model, map geometry, and small text and view helpers.
 *
 * <p>Dates are compared in the process time zone, which startup sets to the resort's zone, so a
 * "day" is a day at the resort wherever the phone is.
 */
public final class DateUtils {
    /**
     * Never instantiated; every member is static.
     */
    private DateUtils() {
    }

    /**
     * A fixed 24 hours, not a calendar day. isRecent measures elapsed time, so a day with a clock
     * change still counts 24 hours.
     */
    private static final long ONE_DAY_MS = 24L * 60L * 60L * 1000L;
    /**
     * Distances, snow depths and speeds are turned into km or cm and back with the same factor, so
     * a round trip gives the input again up to float rounding.
     */
    private static final float KM_PER_MILE = 1.609344f;
    private static final float FEET_PER_METRE = 3.28084f;
    private static final float CM_PER_INCH = 2.54f;

    // ---- shared state ---------------------------------------------------------------------------

    /**
     * A calendar that callers set and read on the main thread; {@link #initialize()} makes it anew
     * once startup has set the resort's time zone.
     */
    public static GregorianCalendar calendar = new GregorianCalendar();
    /** Month names ("January"); the first caller that needs them makes the format. */
    public static SimpleDateFormat monthFormat;
    /** Day and time of day, for an update time that is not today's. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault());
    /**
     * Private, so its zone is changed only by initialize; formatTime(Date) is its only reader.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    /** Whether distances, heights and speeds are shown in metric units (the RT-DisplayMetric pref). */
    public static boolean useMetric = true;
    /** Held while a bitmap is decoded, so that two large decodes do not run at once. */
    public static final Object lock = new Object();

    /**
     * The head of the app's HTML pages: a page as wide as the screen in the system font, and the
     * table classes that the opening-hours pages are laid out with.
     */
    public static final String htmlHeader = "<html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{font-family:sans-serif;margin:8px;}img{max-width:100%;height:auto;}"
            + ".rTable{display:table;width:100%;}.rTableRow{display:table-row;}"
            + ".rTableCell{display:table-cell;padding:2px 8px 2px 0;}</style></head><body>";

    /** A plausible e-mail address: something, "@", a domain with a dot. */
    public static final Pattern emailPattern = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** A number in text, such as "12" of "12 of 40 runs" or "2.5". */
    public static final Pattern numberPattern = Pattern.compile("\\d+(?:\\.\\d+)?");
    /** The first letters of a name's first and last words ("Jane Q Smith" gives J and S). */
    public static final Pattern initialsPattern = Pattern.compile("^\\s*([\\p{L}\\p{N}])\\S*\\s+(?:.*\\s)?([\\p{L}\\p{N}])\\S*\\s*$");
    /** The first letter or digit of a one-word name. */
    public static final Pattern fallbackInitialsPattern = Pattern.compile("([\\p{L}\\p{N}])");

    /**
     * Remakes the shared calendar and formats in the process time zone. Startup calls it after it
     * has set the resort's zone as the default, as the calendar was made in the zone before.
     */
    public static void initialize() {
        // The default zone is read here rather than at class load, so a zone set at startup before
        // this call is used.
        TimeZone zone = TimeZone.getDefault();
        calendar = new GregorianCalendar(zone);
        dateFormat.setTimeZone(zone);
        timeFormat.setTimeZone(zone);
        // monthFormat is made lazily and may still be null here. A format made later already takes
        // the default zone.
        if (monthFormat != null) monthFormat.setTimeZone(zone);
    }

    // ---- colours --------------------------------------------------------------------------------

    /**
     * A colour from the documents' forms: "#RRGGBB", "#AARRGGBB", "#RGB", the same without "#", a
     * colour name, or three or four numbers ("255,128,0" or "1.0 0.5 0 1", where numbers up to 1
     * are fractions). Null or unreadable text gives 0, transparent.
     */
    public static int parseColor(String text) {
        if (text == null) return 0;
        String t = text.trim();
        if (t.isEmpty()) return 0;
        String hex = t.startsWith("#") ? t.substring(1) : t;
        // A three-digit form is widened by doubling each digit, so "#f80" becomes "ff8800". Plain
        // digit strings of three, six or eight characters are read as hex first, so "255" is a
        // colour here, not a number.
        if (hex.matches("[0-9a-fA-F]{3}")) {
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        if (hex.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            // Long.parseLong is used because eight digits such as "ff000000" exceed int's range.
            // The cast keeps the low 32 bits as the ARGB colour, and six digits gain an opaque
            // alpha: "ff8800" gives 0xFFFF8800.
            long value = Long.parseLong(hex, 16);
            return hex.length() == 6 ? (int) (0xFF000000L | value) : (int) value;
        }
        // Numbers are tried only after the hex forms fail. Two or five numbers fall through to the
        // colour names.
        float[] parts = parseNumbers(t);
        if (parts.length == 3 || parts.length == 4) {
            boolean fractions = true;
            // The parts count as fractions only when every one is at most 1. "1.0 0.5 0 1" gives
            // 255, round(127.5) = 128, 0 and alpha 255, and "1,1,1" is white.
            for (float part : parts) fractions &= part <= 1.0f;
            int[] channels = new int[4];
            // Alpha is opaque when only three numbers are given.
            channels[3] = 255;
            for (int i = 0; i < parts.length; i++) {
                channels[i] = Math.round(fractions ? parts[i] * 255.0f : parts[i]);
            }
            return Color.argb(channels[3], channels[0], channels[1], channels[2]);
        }
        // Last comes a name such as "red". Its IllegalArgumentException becomes 0.
        try {
            return Color.parseColor(t);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** How light a colour looks, from 0 (black) to 1 (white). */
    public static double luminance(int color) {
        // The weights favour green: white gives 1.0, pure red about 0.21 and pure green about
        // 0.72. Alpha is ignored.
        return (0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color)) / 255.0;
    }

    /**
     * The shadow that keeps text of this colour readable over a picture: a dark one for light
     * text and a light one for dark text.
     */
    public static int shadowColorFor(int textColor) {
        // Above 0.5 counts as light text, so white text gets a mostly opaque black shadow and
        // black text a mostly opaque white one.
        return luminance(textColor) > 0.5 ? 0xCC000000 : 0xCCFFFFFF;
    }

    // ---- dates ----------------------------------------------------------------------------------

    /** Whether both dates fall on the same day; a null first date is now, a null second never. */
    public static boolean isSameDay(Date first, Date second) {
        // Uses fresh default-zone calendars, not the shared one, so it does not depend on how
        // calendar was last set. Year and day of year must both match, so the last day of one year
        // and the first of the next differ.
        if (second == null) return false;
        Calendar a = Calendar.getInstance();
        a.setTime(first != null ? first : new Date());
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether a check made at date is recent, that is less than a day before now (a null now) or
     * later; a null date was never made and is not recent.
     */
    public static boolean isRecent(Date now, Date date) {
        long reference = (now != null ? now : new Date()).getTime();
        // Strictly later than now minus 24 hours: a date exactly one day old is not recent, and a
        // future date always is.
        return date != null && date.getTime() > reference - ONE_DAY_MS;
    }

    /** Whether a date that something is valid until has passed; a null date has always passed. */
    public static boolean isExpired(Date now, Date date) {
        // A date equal to now counts as passed, because before is strict.
        return date == null || !(now != null ? now : new Date()).before(date);
    }

    /** The end of the tracking session that started at start: the next midnight. */
    public static Date computeExpiry(Date start) {
        Calendar day = Calendar.getInstance();
        // The day counts from midnight, not from start, so a start at 23:59 expires one minute
        // later. Adding DAY_OF_MONTH lands on midnight even across a clock change, where adding 24
        // hours would not.
        day.setTime(startOfDay(start));
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTime();
    }

    /** Whether the session that started at start still runs now (a null now); null never does. */
    public static boolean isValid(Date now, Date start) {
        // Valid up to the next midnight, but not at it.
        return start != null && (now != null ? now : new Date()).before(computeExpiry(start));
    }

    /**
     * Midnight of a day given by day of month, month (1 to 12) and year. Numbers out of range roll
     * over, so day 0 is the last day of the month before and month 13 is January of the next year.
     */
    public static Date dateFrom(int day, int month, int year) {
        Calendar date = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so two calls for one day give equal
        // dates. dateFrom(0, 3, 2024) rolls back to the last day of February 2024.
        date.clear();
        date.setLenient(true);
        date.set(year, month - 1, day, 0, 0, 0);
        return date.getTime();
    }

    /** Midnight at the start of the day of date. */
    public static Date startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // HOUR_OF_DAY rather than HOUR, so an afternoon time also goes back to 00:00.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** A page title with the time of its data: "Lifts (9:45 AM)", with the day when not today. */
    public static String titleWithDate(String title, Date date) {
        // isSameDay with null compares against now, so today's data shows only the time and older
        // data adds the day through dateFormat.
        String when = isSameDay(null, date) ? formatTime(date) : dateFormat.format(date);
        return title + " (" + when + ")";
    }

    /** The time of day of date, such as "9:45 AM". */
    public static String formatTime(Date date) {
        return timeFormat.format(date);
    }

    /**
     * An opening time as the feeds write it ("08:30", "8:30:00", "0830" or "8:30 AM") in the form
     * of {@link #formatTime(Date)}. Null stays null; text that is no time is given back as it is.
     */
    public static String formatTime(String text) {
        if (text == null) return null;
        String t = text.trim();
        // Tried in order, strictly and in the US locale, so "AM" and "PM" are read in English
        // whatever the phone's language is.
        String[] patterns = {"H:mm:ss", "H:mm", "h:mm a", "h:mma", "HHmm"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date time = format.parse(t, position);
            // Only a parse that used the whole text counts. "8:30 AM" stops "H:mm" at index 4 of
            // 7, is rejected, and then matches "h:mm a". "08:30" matches "H:mm", and "0830"
            // matches "HHmm".
            if (time != null && position.getIndex() == t.length()) {
                // Parsing and output both use the default zone, so the time of day is kept. The
                // output follows the phone's locale, so "08:30" gives "8:30 AM".
                return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(time);
            }
        }
        // Returns the untrimmed original, so text such as "By appointment" is shown unchanged.
        return text;
    }

    // ---- units ----------------------------------------------------------------------------------

    /** A distance given in kilometres (metric) or miles, shown as "12.3 km" or "7.6 mi". */
    public static String formatDistance(float value, boolean metric) {
        // metric describes the input and useMetric the output. 10 miles with metric false and
        // useMetric true becomes 16.1 km; with useMetric false it is divided back and shows "10.0
        // mi".
        float km = metric ? value : value * KM_PER_MILE;
        return useMetric
                ? String.format(Locale.getDefault(), "%.1f km", km)
                : String.format(Locale.getDefault(), "%.1f mi", km / KM_PER_MILE);
    }

    /** The same for a distance held as text; text without a number is given back as it is. */
    public static String formatDistance(String value, boolean metric) {
        if (value == null) return "";
        float[] numbers = parseNumbers(value);
        // Only the first number is used: "10-20 km" shows 10 alone.
        return numbers.length > 0 ? formatDistance(numbers[0], metric) : value;
    }

    /** A height or vertical distance given in metres (metric) or feet: "1,234 m" or "4,049 ft". */
    public static String formatVertical(double value, boolean metric) {
        // 1234 m shown in feet is round(1234 × 3.28084) = 4049, written "4,049 ft" with the
        // locale's grouping.
        double metres = metric ? value : value / FEET_PER_METRE;
        return useMetric
                ? String.format(Locale.getDefault(), "%,d m", Math.round(metres))
                : String.format(Locale.getDefault(), "%,d ft", Math.round(metres * FEET_PER_METRE));
    }

    /** A speed given in km/h, shown as "36.0 km/h" or "22.4 mph". */
    public static String formatSpeed(float kmh) {
        return useMetric
                ? String.format(Locale.getDefault(), "%.1f km/h", kmh)
                : String.format(Locale.getDefault(), "%.1f mph", kmh / KM_PER_MILE);
    }

    /**
     * A wind speed given in km/h (metric) or mph, as a whole number and unit with a space between
     * ("25 km/h"), since ranges are built from the number part.
     */
    public static String formatWindSpeed(float value, boolean metric) {
        float kmh = metric ? value : value * KM_PER_MILE;
        // Rounded after conversion: 20 mph with useMetric true is 32.19 km/h, shown as "32 km/h".
        return useMetric
                ? String.format(Locale.getDefault(), "%d km/h", Math.round(kmh))
                : String.format(Locale.getDefault(), "%d mph", Math.round(kmh / KM_PER_MILE));
    }

    /** A snow depth given in centimetres (metric) or inches: "20 cm" or "8 in". */
    public static String formatSnowDepth(float value, boolean metric) {
        // 10 in with useMetric true is 25.4 cm, shown as "25 cm".
        float cm = metric ? value : value * CM_PER_INCH;
        return useMetric
                ? String.format(Locale.getDefault(), "%d cm", Math.round(cm))
                : String.format(Locale.getDefault(), "%d in", Math.round(cm / CM_PER_INCH));
    }

    /**
     * The numbers in text, in order: "10-20 cm" gives 10 and 20, "-5" gives -5 (a minus counts only
     * where it does not follow a digit, as in a range).
     */
    public static float[] parseNumbers(String text) {
        if (text == null) return new float[0];
        // The lookbehind stops a match from starting right after a digit or a dot. So in "10-20"
        // the "-" is not a minus, while "-5 to -10" gives -5 and -10 because a space comes before
        // each minus.
        Matcher matcher = Pattern.compile("(?<![\\d.])-?\\d+(?:\\.\\d+)?").matcher(text);
        ArrayList<Float> numbers = new ArrayList<>();
        while (matcher.find()) numbers.add(Float.parseFloat(matcher.group()));
        float[] result = new float[numbers.size()];
        for (int i = 0; i < result.length; i++) result[i] = numbers.get(i);
        return result;
    }

    // ---- documents ------------------------------------------------------------------------------

    /**
     * Reads JSON text into the document model; null text, and text that is not JSON, give null,
     * so callers can try the other forms a feed may come in.
     */
    public static JsonValue parseJson(String text) {
        if (text == null) return null;
        try {
            // Only IllegalArgumentException from the parser is turned into null; no other
            // exception is caught here.
            return XmlParser.parseJson(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether text is JSON by its first character, an object's or an array's. */
    public static boolean isJson(String text) {
        char first = firstCharacter(text);
        return first == '{' || first == '[';
    }

    /** Whether text is XML or HTML by its first character. */
    public static boolean isMarkup(String text) {
        return firstCharacter(text) == '<';
    }

    private static char firstCharacter(String text) {
        if (text == null) return 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Leading whitespace and a byte order mark are skipped. Blank or null text gives 0,
            // which neither isJson nor isMarkup accepts.
            if (!Character.isWhitespace(c) && c != '\uFEFF') return c;
        }
        return 0;
    }

    /** The JSON text of a document, as a request body; null for none. */
    public static String toJsonString(JsonValue value) {
        return value != null ? JsonWriter.toJson(value) : null;
    }

    /**
     * A pushed document as text for the loaders that take JSON text: a string value is that text
     * already, any other value is written as JSON.
     */
    public static String convert(JsonValue value) {
        // A JsonString is given back as its raw text, not written as a quoted JSON string.
        if (value instanceof JsonString) return ((JsonString) value).value;
        return toJsonString(value);
    }

    /**
     * Reads a document: the file name in dir, or with a null dir the bundled document of that name
     * in the app's assets. A name without an extension is a property list (".plist"). Both XML
     * property lists and JSON are read. A missing or unreadable document gives null.
     */
    public static JsonValue loadPlist(File dir, String name) {
        // Any dot counts as an extension, so only a name without one gains ".plist": "Contacts"
        // opens "Contacts.plist".
        String fileName = name.indexOf('.') >= 0 ? name : name + ".plist";
        InputStream in = null;
        try {
            in = dir != null ? new FileInputStream(new File(dir, fileName)) : AppManager.appContext.getAssets().open(fileName);
            return XmlParser.parse(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // close ignores null and swallows its own IOException, so it cannot replace the
            // result.
            close(in);
        }
    }

    /** Writes an array (a day's track) as a property list to the app's files folder. */
    public static void saveArray(JsonArray array, String name) {
        OutputStream out = null;
        try {
            // FileOutputStream replaces any file of that name.
            out = new FileOutputStream(new File(AppManager.filesDir, name));
            JsonWriter.write(out, array);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** Deletes a document that the app keeps in its files folder. */
    public static boolean deleteFile(String name) {
        // False when nothing was deleted, for example when no such file exists.
        return new File(AppManager.filesDir, name).delete();
    }

    /** The text of a bundled asset file, "" when it cannot be read. */
    public static String readAsset(String name) {
        InputStream in = null;
        try {
            in = AppManager.appContext.getAssets().open(name);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * A font by name: a bundled font file (fonts/NAME.ttf or .otf, or the name as a path) when
     * there is one, otherwise the system font family of that name. Null for no name.
     */
    public static Typeface loadTypeface(String name) {
        if (name == null || name.isEmpty()) return null;
        // Tried in this order. The probe open decides whether an asset exists at a path, and any
        // exception moves on to the next path.
        String[] paths = {"fonts/" + name + ".ttf", "fonts/" + name + ".otf", "fonts/" + name, name};
        for (String path : paths) {
            try {
                InputStream probe = AppManager.appContext.getAssets().open(path);
                probe.close();
                return Typeface.createFromAsset(AppManager.appContext.getAssets(), path);
            } catch (Exception e) {
                // not bundled under this path
            }
        }
        // Reached only when no path held a bundled font.
        return Typeface.create(name, Typeface.NORMAL);
    }

    /**
     * Starts a folder of the app's data afresh: an old copy is deleted with what it holds, so
     * that the caller makes it and fills it once in each run of the app.
     */
    public static File prepareFolder(String name) {
        File folder = new File(AppManager.filesDir, name);
        deleteTree(folder);
        return folder;
    }

    /** Deletes the app's cached downloads (images, feed copies), as a season switch does. */
    public static void clearCache() {
        File[] files = AppManager.appContext.getCacheDir().listFiles();
        if (files != null) {
            // listFiles is null when the cache folder cannot be listed, and nothing is deleted
            // then.
            for (File file : files) deleteTree(file);
        }
    }

    private static void deleteTree(File file) {
        // Children go first, because File.delete does not remove a folder that still holds
        // anything. For a plain file listFiles is null and only the file is deleted; a failed
        // delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        file.delete();
    }

    /**
     * The cache file name of a downloaded URL: the URL's MD5 in hex, with the extension of its
     * path (".jpg") where it has a short one.
     */
    public static String cacheFileName(String url) {
        StringBuilder name = new StringBuilder();
        try {
            // The 16 digest bytes give 32 hex characters, with b & 0xFF keeping each byte as two
            // digits from 00 to ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
        } catch (NoSuchAlgorithmException e) {
            name.append(Integer.toHexString(url.hashCode()));
        }
        // getPath leaves out the query, so a path "/img/photo.jpg" followed by "?w=200" still
        // gives ".jpg".
        String path = Uri.parse(url).getPath();
        int dot = path != null ? path.lastIndexOf('.') : -1;
        // At most five characters from the dot, as ".jpeg" has, and no '/' after it, so a dot in a
        // folder name such as "/v1.2/image" adds nothing.
        if (dot >= 0 && path.length() - dot <= 5 && path.indexOf('/', dot) < 0) {
            name.append(path.substring(dot));
        }
        return name.toString();
    }

    /**
     * Writes contents to a file of that name in the cache and gives the content uri that other
     * apps can open it by (through the app's FileProvider); null when there are no contents or
     * the file cannot be written.
     */
    public static Uri createShareUri(String name, String contents) {
        if (contents == null) return null;
        Context context = AppManager.appContext;
        // The file is rewritten each time, so sharing under the same name replaces the earlier
        // contents.
        File file = new File(context.getCacheDir(), name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(contents.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
        // The uri is made only after the stream is closed. The cache folder must be among the
        // paths that the provider of this authority shares, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void close(java.io.Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            // nothing left to do with it
        }
    }

    // ---- geometry -------------------------------------------------------------------------------

    /** A point from "{x, y}" text; unreadable or null text gives (0, 0). */
    public static PointF parsePoint(String text) {
        float[] numbers = parseNumbers(text);
        // Fewer than two numbers gives (0, 0), never null; "{3.5, 7}" gives (3.5, 7).
        return numbers.length >= 2 ? new PointF(numbers[0], numbers[1]) : new PointF();
    }

    /** A point from a document value: "{x, y}" text, an array [x, y] or a dictionary with x and y. */
    public static PointF parsePoint(JsonValue value) {
        if (value instanceof JsonArray && ((JsonArray) value).size() >= 2) {
            JsonArray array = (JsonArray) value;
            return new PointF(numberOf(array.get(0)), numberOf(array.get(1)));
        }
        if (value instanceof JsonObject) {
            return new PointF(((JsonObject) value).getFloat("x"), ((JsonObject) value).getFloat("y"));
        }
        // Any other value is read from its toString text.
        return parsePoint(value != null ? value.toString() : null);
    }

    private static float numberOf(JsonValue value) {
        if (value instanceof DoubleValue) return (float) ((DoubleValue) value).value;
        if (value instanceof JsonString) return ((JsonString) value).floatValue();
        // Values that are neither a number nor a string count as 0.
        return 0.0f;
    }

    /**
     * A rectangle from "{{x, y}, {width, height}}" text (any four numbers in that order); null
     * when the text is null or has fewer numbers.
     */
    public static RectF parseRect(String text) {
        float[] n = parseNumbers(text);
        // Width and height are added to the origin: "{{10, 20}, {30, 40}}" gives left 10, top 20,
        // right 40 and bottom 60.
        return n.length >= 4 ? new RectF(n[0], n[1], n[0] + n[2], n[1] + n[3]) : null;
    }

    /** The same from a document value: such text, or an array of the four numbers. */
    public static RectF parseRect(JsonValue value) {
        if (value instanceof JsonArray && ((JsonArray) value).size() >= 4) {
            JsonArray a = (JsonArray) value;
            float x = numberOf(a.get(0)), y = numberOf(a.get(1));
            return new RectF(x, y, x + numberOf(a.get(2)), y + numberOf(a.get(3)));
        }
        return parseRect(value != null ? value.toString() : null);
    }

    /** A point as the "{x, y}" text that {@link #parsePoint(JsonValue)} reads back. */
    public static JsonString fromPoint(PointF point) {
        // Float formatting writes "{3.5, 7.0}", which parseNumbers reads back as 3.5 and 7.
        return new JsonString("{" + point.x + ", " + point.y + "}");
    }

    /** The distance from point to the nearest point of the segment from start to end. */
    public static double distanceToSegment(PointF start, PointF end, PointF point) {
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double lengthSquared = dx * dx + dy * dy;
        // t is where the point projects along the segment, 0 at start and 1 at end. A zero-length
        // segment uses start.
        double t = lengthSquared == 0.0 ? 0.0 : ((point.x - start.x) * dx + (point.y - start.y) * dy) / lengthSquared;
        // Clamping keeps the nearest point on the segment. Start (0,0), end (10,0) and point
        // (15,5) project to t = 1.5, which is clamped to 1, giving a distance of hypot(5, 5) ≈
        // 7.07.
        t = Math.max(0.0, Math.min(1.0, t));
        return Math.hypot(point.x - (start.x + t * dx), point.y - (start.y + t * dy));
    }

    /**
     * Where a marker first occurs in text, or -1. The marker is a regular expression, as the feed
     * configurations write some markers; one that is not valid as an expression is looked for as
     * plain text.
     */
    public static int findIndex(String marker, String text) {
        try {
            // The marker is used as a regular expression first, so "." matches any character and
            // finds index 0 in any non-empty text.
            Matcher matcher = Pattern.compile(marker).matcher(text);
            return matcher.find() ? matcher.start() : -1;
        } catch (PatternSyntaxException e) {
            // Only a marker that will not compile, such as "(" alone, is searched for literally.
            return text.indexOf(marker);
        }
    }

    // ---- views, errors and text -----------------------------------------------------------------

    /** Enables or disables a button, dimming it while it cannot be used. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Half alpha is the dimmed look; enabling restores full opacity.
        view.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * A bitmap no larger than maxSize on its longer side, scaled with its shape kept; a smaller
     * bitmap is given back as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) return bitmap;
        // Both sides get the same factor: 4000×3000 with maxSize 1000 gives a factor of 0.25 and
        // 1000×750.
        float factor = (float) maxSize / Math.max(width, height);
        // Math.max(1, …) keeps a very thin side from rounding to 0, so 5000×2 at maxSize 1000
        // gives 1000×1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * factor)), Math.max(1, Math.round(height * factor)), true);
    }

    /**
     * The error shown to the user: its message is the title of the alert and its cause's message
     * the text under it (AppManager.showError reads it so).
     */
    public static Exception makeError(String title, String message) {
        return new Exception(title, new Exception(message));
    }

    /**
     * The validation value sent with leaderboard requests: sixteen hex digits made from the
     * product of two characters of the request, different for requests that carry data
     * (forData) and for user requests. The caller then puts the two characters at positions 4 and
     * 7, so that the server can check the value against the request.
     */
    public static StringBuilder buildValidation(int product, boolean forData) {
        // The int is taken as unsigned 32 bits, so a negative product does not fill the high bits
        // with ones. The multiplication then wraps modulo 2^64.
        long mixed = (product & 0xFFFFFFFFL) * 0x9E3779B97F4A7C15L;
        // One of two fixed constants is chosen, so data and user requests give different values
        // for the same product.
        mixed ^= forData ? 0x5DEECE66DL : 0xB5297A4DL;
        // Folds the high bits down into the low ones.
        mixed ^= mixed >>> 29;
        // %016x pads with zeros to exactly 16 digits, so positions 4 and 7 always exist for the
        // caller's inserts, which the returned StringBuilder takes.
        return new StringBuilder(String.format(Locale.US, "%016x", mixed));
    }

    /**
     * A name from the documents as it is shown: without a leading ordering number ("03_", "3. ",
     * "3 - ") and with underscores as spaces. Null gives "".
     */
    public static String formatName(String name) {
        if (name == null) return "";
        // The prefix needs digits followed by "_", or by a dot or dash with whitespace after it.
        // "03_Base_Lodge" gives "Base Lodge" and "3. Summit" gives "Summit", while "3.5 km" and
        // "3-Peaks" keep their numbers.
        return name.trim().replaceFirst("^\\d+\\s*(?:_|\\.\\s|-\\s)\\s*", "").replace('_', ' ').trim();
    }

    /** Text with each word capitalised and the rest in lower case: "ADULT DAY PASS" gives "Adult Day Pass". */
    public static String toTitleCase(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(startOfWord ? Character.toTitleCase(c) : Character.toLowerCase(c));
            // A word starts after whitespace, '-' or '/', so "SKI-IN/SKI-OUT" becomes
            // "Ski-In/Ski-Out". An apostrophe does not start a word, so "O'NEIL" gives "O'neil".
            startOfWord = Character.isWhitespace(c) || c == '-' || c == '/';
        }
        return out.toString();
    }
}
