// Stand-in for Firebase encoders' JSON DataEncoder, under the name the code uses.
package uc;

import fc.ConverterBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes registered value types as JSON. The generated field encoders of the real library are not
 * here, so a value is written as a JSON object of its public instance fields.
 */
public final class ConverterRegistry {
    private final Set<Class<?>> types;

    /** The kind of the merged original class; the data encoder is kind 19. */
    public ConverterRegistry(ConverterBuilder builder, int kind) {
        types = new HashSet<>(builder.encoders.keySet());
    }

    /** Throws IllegalArgumentException for a type that was not registered. */
    public String g(Object value) {
        if (!types.contains(value.getClass())) throw new IllegalArgumentException("No encoder for " + value.getClass());
        JSONObject json = new JSONObject();
        try {
            for (Field field : value.getClass().getFields()) {
                // A nested value of an app type is left out, unlike in the library:
                // JSONObject.wrap answers null for it, and put then removes the key.
                if (!Modifier.isStatic(field.getModifiers())) json.put(field.getName(), JSONObject.wrap(field.get(value)));
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
