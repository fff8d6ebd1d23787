/*
 * Turns a value tree into text in two forms by walking it recursively: writeJson builds JSON, and
 * writeXml builds an XML property list indented with tabs. Both walks check the value's class in
 * the same order and skip path values held in dictionaries. Both write null bytes as empty data
 * and dates as UTC ISO text to the second. The text is built in a StringBuilder and returned
 * whole, and write then encodes the XML as UTF-8 onto a stream.
 */
package json;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Writes the document model as JSON text (what the backend and the stored JSON prefs take) or as
 * an XML property list (what the bundled documents, the track logs and AppPrefs' documents are).
 *
 * <p>JSON has no dates or data: a date is written as its ISO 8601 text and data as Base64 text,
 * which {@link JsonObject#getDate(String)} and the ConfigBytes readers do not turn back by
 * themselves, so documents that hold those are kept as XML. A path value exists only in memory
 * and is left out of both forms.
 */
public final class JsonWriter {
    /**
     * Only static methods; the private constructor keeps the class from being instantiated.
     */
    private JsonWriter() {
    }

    /**
     * Writes value to out as an XML property list in UTF-8. Track logs are uploaded this way, so
     * that a restored log reads like one saved on the device.
     */
    public static void write(OutputStream out, JsonValue value) throws IOException {
        // The whole document is built in memory first, then encoded at once.
        out.write(toXml(value).getBytes(StandardCharsets.UTF_8));
        // The stream is flushed but left open; closing it is up to the caller.
        out.flush();
    }

    // ---- JSON ---------------------------------------------------------------------------------

    public static String toJson(JsonValue value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    private static void writeJson(StringBuilder out, JsonValue value) {
        if (value instanceof JsonObject) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> entry : ((JsonObject) value).map.entrySet()) {
                // A path entry is skipped together with its key. The first flag is cleared only
                // for entries that are written, so no stray comma is left behind.
                if (entry.getValue() instanceof PathValue) continue;
                if (!first) out.append(',');
                first = false;
                quote(out, entry.getKey());
                out.append(':');
                writeJson(out, (JsonValue) entry.getValue());
            }
            out.append('}');
        } else if (value instanceof JsonArray) {
            out.append('[');
            boolean first = true;
            for (Object item : ((JsonArray) value).items) {
                if (!first) out.append(',');
                first = false;
                // A null item falls through to the last branch and is written as null.
                writeJson(out, (JsonValue) item);
            }
            out.append(']');
        } else if (value instanceof DoubleValue) {
            DoubleValue number = (DoubleValue) value;
            // Integers and booleans always print; a real that is NaN or infinite is written as
            // null, since JSON has no literal for those.
            if (number.type != DoubleValue.REAL || !(Double.isNaN(number.value) || Double.isInfinite(number.value))) {
                // toString gives 12 for an integer, 12.0 for a real and true or false for a
                // boolean, so the three kinds stay apart in the text.
                out.append(number.toString());
            } else {
                out.append("null");
            }
        } else if (value instanceof JsonString) {
            quote(out, ((JsonString) value).value);
        } else if (value instanceof DateConverter) {
            quote(out, isoDate(((DateConverter) value).date));
        } else if (value instanceof ConfigBytes) {
            byte[] bytes = ((ConfigBytes) value).bytes;
            // Null bytes are written as empty data, the same as a zero-length array.
            quote(out, Base64.getEncoder().encodeToString(bytes != null ? bytes : new byte[0]));
        } else {
            out.append("null");
        }
    }

    private static void quote(StringBuilder out, String text) {
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    // ---- XML property list --------------------------------------------------------------------

    public static String toXml(JsonValue value) {
        StringBuilder out = new StringBuilder(256);
        // The header, document type and root element make the output a complete property list, and
        // the root is closed after the value.
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        out.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
        out.append("<plist version=\"1.0\">\n");
        writeXml(out, value, 0);
        out.append("</plist>\n");
        return out.toString();
    }

    private static void writeXml(StringBuilder out, JsonValue value, int depth) {
        indent(out, depth);
        if (value instanceof JsonObject) {
            JsonObject object = (JsonObject) value;
            // An empty dictionary, like an empty array below, is written as one self-closing
            // element.
            if (object.map.isEmpty()) {
                out.append("<dict/>\n");
                return;
            }
            out.append("<dict>\n");
            for (Map.Entry<String, Object> entry : object.map.entrySet()) {
                // Path entries are left out together with their key element, so no key is written
                // without a value.
                if (entry.getValue() instanceof PathValue) continue;
                indent(out, depth + 1);
                out.append("<key>");
                escape(out, entry.getKey());
                out.append("</key>\n");
                writeXml(out, (JsonValue) entry.getValue(), depth + 1);
            }
            indent(out, depth);
            out.append("</dict>\n");
        } else if (value instanceof JsonArray) {
            JsonArray array = (JsonArray) value;
            if (array.items.isEmpty()) {
                out.append("<array/>\n");
                return;
            }
            out.append("<array>\n");
            for (Object item : array.items) {
                // a property list has no null; an empty string keeps the positions of the rest
                writeXml(out, item != null && !(item instanceof PathValue) ? (JsonValue) item : new JsonString(""), depth + 1);
            }
            indent(out, depth);
            out.append("</array>\n");
        } else if (value instanceof DoubleValue) {
            DoubleValue number = (DoubleValue) value;
            if (number.type == DoubleValue.BOOLEAN) {
                out.append(number.booleanValue() ? "<true/>\n" : "<false/>\n");
            } else if (number.type == DoubleValue.INTEGER) {
                // An integer is written from longValue and a real from value, so a real of 12 is
                // written as 12.0 and keeps its kind.
                out.append("<integer>").append(number.longValue).append("</integer>\n");
            } else {
                out.append("<real>").append(number.value).append("</real>\n");
            }
        } else if (value instanceof DateConverter) {
            // The date element uses the same second-precision text as JSON, so milliseconds are
            // dropped here too.
            out.append("<date>").append(isoDate(((DateConverter) value).date)).append("</date>\n");
        } else if (value instanceof ConfigBytes) {
            byte[] bytes = ((ConfigBytes) value).bytes;
            out.append("<data>").append(Base64.getEncoder().encodeToString(bytes != null ? bytes : new byte[0])).append("</data>\n");
        } else {
            out.append("<string>");
            // The remaining values are strings, written from their text; any other class is
            // written through its toString.
            escape(out, String.valueOf(value));
            out.append("</string>\n");
        }
    }

    private static void indent(StringBuilder out, int depth) {
        for (int i = 0; i < depth; i++) out.append('\t');
    }

    private static void escape(StringBuilder out, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Quotes need no escape inside element content, so only these three characters are
                // replaced.
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                default:
                    // XML 1.0 allows no control character other than tab, newline and carriage return
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') out.append(c);
            }
        }
    }

    /** A date as UTC ISO 8601 text to the second, the form of a property list's &lt;date&gt;. */
    public static String isoDate(Date date) {
        // SimpleDateFormat keeps its formatting state in the instance, so a fresh one per call
        // avoids sharing it between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // UTC is set explicitly so the output does not follow the device's time zone and the
        // trailing Z holds.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
