/*
 * Reads a byte stream into the JsonValue model, choosing between a DOM-based property-list reader
 * and a hand-written JSON reader after peeking at the first meaningful byte. The property-list
 * path parses with one shared factory, unwraps the plist root and walks the elements recursively.
 * The JSON path loads the whole stream as UTF-8 text and hands it to JsonReader, whose single
 * cursor pos is moved forward by every read method. Both paths signal malformed input by throwing.
 */
package json;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads documents into the model: XML property lists (the bundled documents, the track logs and
 * the documents kept in AppPrefs) and JSON text (the config, the feeds and the JSON that some
 * prefs are stored as). {@link #parse(InputStream)} takes either and tells them apart by the
 * first character.
 */
public final class XmlParser {
    /** The DOM factory of the property-list reader; it does not validate. */
    public static final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

    static {
        // Set once here, before any builder is made; ignoring comments and coalescing CDATA into
        // text leave only elements and plain text among the children, and firstElement steps over
        // the text.
        documentBuilderFactory.setValidating(false);
        documentBuilderFactory.setNamespaceAware(false);
        documentBuilderFactory.setIgnoringComments(true);
        documentBuilderFactory.setCoalescing(true);
    }

    private XmlParser() {
    }

    /**
     * Reads a whole document, an XML property list or JSON text, and gives its root value.
     * A document that is neither throws.
     */
    public static JsonValue parse(InputStream input) throws Exception {
        // Buffered so that the bytes peeked at below can be given back by reset; the mark allows
        // 8192 bytes of lookahead.
        BufferedInputStream in = new BufferedInputStream(input);
        in.mark(8192);
        int c;
        // Steps over whitespace and the UTF-8 byte order mark bytes to reach the first meaningful
        // byte; on an empty stream c is -1, which goes on to the XML reader.
        do {
            c = in.read();
        } while (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == 0xEF || c == 0xBB || c == 0xBF);
        in.reset();
        // Only an object, array or string opens the JSON path; a document that starts with '<', a
        // bare number or true goes to the XML reader.
        if (c == '{' || c == '[' || c == '"') {
            return parseJson(readText(in));
        }
        return parseXml(in);
    }

    /** Same as {@link #parse(InputStream)} for a document held as text. */
    public static JsonValue parse(String text) throws Exception {
        // Encoded as UTF-8 to match readText, which decodes the JSON branch as UTF-8.
        return parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- XML property list --------------------------------------------------------------------

    private static JsonValue parseXml(InputStream in) throws Exception {
        DocumentBuilder builder;
        // The factory's lock guards newDocumentBuilder because a JAXP factory is not thread-safe;
        // each parse then works with its own builder.
        synchronized (documentBuilderFactory) {
            builder = documentBuilderFactory.newDocumentBuilder();
        }
        // The DOCTYPE names Apple's DTD by URL; it is never fetched, so reading needs no network.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Element root = builder.parse(in).getDocumentElement();
        // A document wrapped in <plist> gives its first child element; any other root element is
        // read as a value itself.
        if (root.getTagName().equals("plist")) {
            root = firstElement(root.getFirstChild());
            if (root == null) throw new IllegalArgumentException("empty property list");
        }
        return readValue(root);
    }

    /**
     * Returns node itself when it is an element, else its next element sibling, or null; callers
     * pass getFirstChild or getNextSibling to skip text between elements.
     */
    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
        return (Element) node;
    }

    private static JsonValue readValue(Element element) {
        String tag = element.getTagName();
        switch (tag) {
            case "dict": {
                JsonObject object = new JsonObject();
                // Children must alternate key then value: <key>a</key><integer>1</integer> puts
                // "a" with 1 and resumes after the value; a key with no value, or a non-key in key
                // position, throws.
                Element key = firstElement(element.getFirstChild());
                while (key != null) {
                    Element value = firstElement(key.getNextSibling());
                    if (!key.getTagName().equals("key") || value == null) {
                        throw new IllegalArgumentException("malformed <dict>");
                    }
                    object.map.put(key.getTextContent(), readValue(value));
                    key = firstElement(value.getNextSibling());
                }
                return object;
            }
            case "array": {
                JsonArray array = new JsonArray();
                for (Element item = firstElement(element.getFirstChild()); item != null; item = firstElement(item.getNextSibling())) {
                    array.add(readValue(item));
                }
                return array;
            }
            case "string":
                return new JsonString(element.getTextContent());
            // A long is tried first; text such as "3.9" or "1e3" fails that, is read as a double
            // and cast, so "3.9" becomes 3.
            case "integer": {
                String text = element.getTextContent().trim();
                try {
                    return new DoubleValue(Long.parseLong(text));
                } catch (NumberFormatException e) {
                    return new DoubleValue((long) Double.parseDouble(text));
                }
            }
            case "real":
                return new DoubleValue(Double.parseDouble(element.getTextContent().trim()));
            case "true":
                return new DoubleValue(true);
            case "false":
                return new DoubleValue(false);
            case "date": {
                Date date = parseIsoDate(element.getTextContent().trim());
                if (date == null) throw new IllegalArgumentException("bad <date> " + element.getTextContent());
                return new DateConverter(date);
            }
            case "data":
                // The MIME decoder accepts the line breaks and spaces that property lists put
                // inside base64 data.
                return new ConfigBytes(Base64.getMimeDecoder().decode(element.getTextContent().trim()));
            default:
                throw new IllegalArgumentException("unknown property list element <" + tag + ">");
        }
    }

    /**
     * An ISO 8601 time as property lists and the app's JSON write it ("2024-01-31T08:30:00Z"),
     * also with an offset or fraction of a second; null when the text is not one.
     */
    public static Date parseIsoDate(String text) {
        // Tried in order with strict parsing; 'X' takes "Z" or an offset such as "+01:00", and the
        // zone-less form is read as UTC. Each format is made per call because SimpleDateFormat is
        // not thread-safe.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    // ---- JSON ---------------------------------------------------------------------------------

    /**
     * Reads JSON text. Objects, arrays, strings and numbers become their model values (a number
     * without fraction or exponent an integer); true and false become boolean values. A null
     * inside an object leaves the key out, so it reads as missing; inside an array it stays a
     * null entry. Malformed text throws IllegalArgumentException.
     */
    public static JsonValue parseJson(String text) {
        // After the root value only whitespace may remain, so "{} x" throws "trailing text".
        JsonReader reader = new JsonReader(text);
        reader.skipSpace();
        JsonValue value = reader.readValue();
        reader.skipSpace();
        if (reader.pos != text.length()) throw reader.error("trailing text");
        return value;
    }

    private static final class JsonReader {
        final String text;
        int pos;

        JsonReader(String text) {
            this.text = text;
            // A leading U+FEFF, the byte order mark as decoded text, is stepped over by starting
            // the cursor at 1.
            if (text.startsWith("\uFEFF")) pos = 1;
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " at " + pos + " of JSON text");
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        /**
         * Every read goes through peek, so running off the end anywhere throws "unexpected end"
         * rather than an index exception.
         */
        char peek() {
            if (pos >= text.length()) throw error("unexpected end");
            return text.charAt(pos);
        }

        void expect(char c) {
            if (peek() != c) throw error("expected '" + c + "'");
            pos++;
        }

        /**
         * The cursor must already sit on the value (callers skip space first) and is left just
         * after it; the first character picks the case.
         */
        JsonValue readValue() {
            char c = peek();
            if (c == '{') {
                pos++;
                JsonObject object = new JsonObject();
                skipSpace();
                if (peek() == '}') {
                    pos++;
                    return object;
                }
                while (true) {
                    skipSpace();
                    String key = readString();
                    skipSpace();
                    expect(':');
                    skipSpace();
                    JsonValue value = readValue();
                    if (value != null) object.map.put(key, value);
                    skipSpace();
                    // After each member a comma loops for another and anything else must be the
                    // closing brace; a trailing comma as in {"a":1,} fails in readString with
                    // "expected '"'".
                    if (peek() == ',') {
                        pos++;
                        continue;
                    }
                    expect('}');
                    return object;
                }
            }
            if (c == '[') {
                pos++;
                JsonArray array = new JsonArray();
                skipSpace();
                if (peek() == ']') {
                    pos++;
                    return array;
                }
                while (true) {
                    skipSpace();
                    // A trailing comma as in [1,] reaches readNumber on ']' and throws "unexpected
                    // character ']'".
                    array.items.add(readValue());
                    skipSpace();
                    if (peek() == ',') {
                        pos++;
                        continue;
                    }
                    expect(']');
                    return array;
                }
            }
            if (c == '"') return new JsonString(readString());
            // Literals are matched by prefix only, so "trueX" reads true and leaves X for the
            // caller's next expect or trailing-text check to reject.
            if (text.startsWith("true", pos)) {
                pos += 4;
                return new DoubleValue(true);
            }
            if (text.startsWith("false", pos)) {
                pos += 5;
                return new DoubleValue(false);
            }
            if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            return readNumber();
        }

        String readString() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = peek();
                // The cursor moves before the test so the closing quote is consumed along with
                // every other character.
                pos++;
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = peek();
                pos++;
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        if (pos + 4 > text.length()) throw error("short \\u escape");
                        try {
                            out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("bad \\u escape");
                        }
                        pos += 4;
                        break;
                    // Any escape not listed yields the character itself, which covers \", \\ and
                    // \/.
                    default: out.append(e);
                }
            }
        }

        JsonValue readNumber() {
            int start = pos;
            boolean real = false;
            // Takes the longest run of digits, signs, dots and exponent letters and leaves
            // validity to the parse below, so "1-2" fails both parses and throws "bad number".
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c == '.' || c == 'e' || c == 'E') {
                    real = true;
                } else if (!(c == '-' || c == '+' || (c >= '0' && c <= '9'))) {
                    break;
                }
                pos++;
            }
            String number = text.substring(start, pos);
            // An empty run means the value started with something else, such as a letter; pos is
            // still inside the text because peek succeeded.
            if (number.isEmpty()) throw error("unexpected character '" + text.charAt(pos) + "'");
            try {
                // An integer too large for a long, such as 99999999999999999999, falls through to
                // a double, about 1.0E20.
                if (!real) {
                    try {
                        return new DoubleValue(Long.parseLong(number));
                    } catch (NumberFormatException e) {
                        // too long for a long: keep it as a real
                    }
                }
                return new DoubleValue(Double.parseDouble(number));
            } catch (NumberFormatException e) {
                throw error("bad number '" + number + "'");
            }
        }
    }
}
