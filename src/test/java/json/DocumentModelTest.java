/*
 * Round-trip tests of the json package: XmlParser.parse reads both plist XML and JSON text into
 * JsonObject, JsonArray and the value classes. toXml, toJsonString and JsonWriter write them back,
 * and a second parse must give an equal tree. Further tests check JsonArray.sort over several keys
 * and DateConverter's count of seconds since 2001.
 */
package json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

/** The rules the feeds, prefs and logs rest on: both text forms into the model and back. */
public class DocumentModelTest {
    /**
     * One key of each plist value kind, with an &amp; entity, a date, base64 data and a nested
     * array of mixed types, so a single parse and write touch them all.
     */
    private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
            + "<plist version=\"1.0\"><dict>"
            + "<key>name</key><string>Bourke St &amp; Summit</string>"
            + "<key>count</key><integer>12</integer>"
            + "<key>height</key><real>1.5</real>"
            + "<key>open</key><true/>"
            + "<key>logDate</key><date>2001-01-02T00:00:00Z</date>"
            + "<key>point</key><data>AAEC/w==</data>"
            + "<key>lifts</key><array><dict><key>id</key><integer>3</integer></dict><string>x</string></array>"
            + "</dict></plist>";

    private static JsonValue parse(String text) throws Exception {
        return XmlParser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void plistReadsIntoTheModelAndWritesBack() throws Exception {
        JsonObject doc = (JsonObject) parse(PLIST);
        assertEquals("Bourke St & Summit", doc.getString("name"));
        assertEquals(DoubleValue.INTEGER, ((DoubleValue) doc.get("count")).type);
        assertEquals(1.5, doc.getDouble("height"), 0.0);
        assertTrue(doc.getBoolean("open"));
        // 978307200 is 2001-01-01 UTC in Unix seconds, and one more day of 86400 seconds gives the
        // plist's 2001-01-02.
        assertEquals(new Date(1000L * (978307200L + 86400L)), doc.getDate("logDate"));
        assertArrayEquals(new byte[] {0, 1, 2, (byte) 0xFF}, ((ConfigBytes) doc.get("point")).bytes);
        assertEquals(3, ((JsonObject) doc.getArray("lifts").get(0)).getInt("id"));

        assertEquals(doc, parse(doc.toXml()));
    }

    @Test
    public void jsonReadsIntoTheModelAndWritesBack() throws Exception {
        JsonValue value = parse(" {\"a\": [1, 2.0, true, null, \"\\u00e9\\n\"], \"b\": {\"c\": -3e2}, \"gone\": null}");
        JsonObject doc = (JsonObject) value;
        JsonArray a = doc.getArray("a");
        assertEquals(DoubleValue.INTEGER, ((DoubleValue) a.get(0)).type);
        assertEquals(DoubleValue.REAL, ((DoubleValue) a.get(1)).type);
        assertTrue(((DoubleValue) a.get(2)).booleanValue());
        // A null element stays in the array as a Java null, while a null member is left out of the
        // object, as has("gone") shows.
        assertNull(a.get(3));
        assertEquals("\u00e9\n", a.getString(4));
        assertEquals(-300.0, doc.getObject("b").getDouble("c"), 0.0);
        assertFalse(doc.has("gone"));

        assertEquals(doc, XmlParser.parseJson(doc.toJsonString()));
        // parse accepts the same JSON text as parseJson, so the one entry point reads both text
        // forms.
        assertEquals(doc, parse(doc.toJsonString()));
    }

    @Test
    public void arraySortsByKeysAndThenByTheNextKey() {
        JsonArray lifts = new JsonArray();
        String[][] rows = {{"b", "2"}, {"a", "10"}, {"a", "9"}, {null, "1"}};
        for (String[] row : rows) {
            JsonObject lift = new JsonObject();
            // put takes the value first and the key second; a null value adds no key, which is why
            // the first row prints only its rank.
            lift.put(row[0], "name");
            lift.put(Integer.valueOf(row[1]), "rank");
            lifts.add(lift);
        }
        lifts.sort(true, "name", "rank");
        // Ascending by name with the missing name first, then by rank for equal names, with 9
        // before 10 as numbers.
        assertEquals("[{\"rank\":1},{\"name\":\"a\",\"rank\":9},{\"name\":\"a\",\"rank\":10},{\"name\":\"b\",\"rank\":2}]", lifts.toJsonString());
        // false sorts descending, so rank 10 comes first.
        lifts.sort(false, "rank");
        assertEquals(10, lifts.getObject(0).getInt("rank"));
    }

    @Test
    public void datesCountSecondsFrom2001() throws Exception {
        assertEquals(978307200000L, DateConverter.toDate(0).getTime());
        // Seconds may be fractional: 90.5 s adds 90500 ms to the 2001 base.
        assertEquals(978307200000L + 90500L, DateConverter.toDate(90.5).getTime());
        Date date = new Date(1700000000000L);
        assertEquals(date, DateConverter.toDate(DateConverter.toTimestamp(date)));

        JsonArray log = new JsonArray(new DateConverter(date), new ConfigBytes(new byte[48]));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter.write(out, log);
        assertEquals(log, parse(out.toString("UTF-8")));
    }
}
