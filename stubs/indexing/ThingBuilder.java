// Stand-in for Firebase App Indexing's Indexable.Builder, under the name the code uses.
package indexing;

import android.os.Bundle;

/** Collects the properties of one indexable item of a schema.org type. */
public final class ThingBuilder {
    public final Bundle bundle = new Bundle();
    public String url;
    public final String type;

    /** The kind of the merged original class; the indexable builder is kind 19. */
    public ThingBuilder(String type, int kind) {
        this.type = type;
    }

    public ThingBuilder put(String key, String value) {
        bundle.putStringArray(key, new String[]{value});
        return this;
    }

    public ThingBuilder put(String key, String[] values) {
        bundle.putStringArray(key, values);
        return this;
    }
}
