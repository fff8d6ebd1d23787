/*
 * Defines the shared base of every document value: a copy hook that containers override, and two
 * entry points that hand the value to JsonWriter for XML or JSON text.
 */
package json;

import java.io.Serializable;

/**
 * Base of the app's document model: the values of a property list (the bundled documents, the
 * stored preferences, the track logs) and of the JSON that the feeds and the backend send. Both
 * forms parse into the same classes (XmlParser) and write back from them (JsonWriter), so a
 * screen never cares which form a document came in.
 *
 * <p>Values are Serializable because older track-point records (app.mapui.BoundsRecord, a
 * ConfigBytes) were stored with Java serialization, and the fields of their superclasses are part
 * of that stream.
 */
public abstract class JsonValue implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A copy that can be changed without changing this value. Dictionaries and arrays copy
     * everything they hold; the other values cannot be changed and give themselves.
     */
    public JsonValue copy() {
        // Returning this is enough for values whose fields are final; JsonObject and JsonArray
        // override it to rebuild their contents.
        return this;
    }

    /** This value as a complete XML property list, the form that AppPrefs stores documents in. */
    public String toXml() {
        return JsonWriter.toXml(this);
    }

    /** This value as JSON text; XmlParser.parse reads it back as well as XML. */
    public String toJsonString() {
        // JsonObject and JsonArray use this for toString, so printing a large tree builds its full
        // JSON text.
        return JsonWriter.toJson(this);
    }
}
