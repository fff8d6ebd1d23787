// Stand-in for Pushwoosh's com.pushwoosh.tags.TagsBundle.
package com.pushwoosh.tags;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.tags.TagsBundle: an immutable set of named tag values (the
 * push topics and the base-distance tag), built with {@link Builder}.
 */
public class TagsBundle {
    private final Map<String, Object> tags;

    TagsBundle(Map<String, Object> tags) {
        this.tags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
    }

    /** Returns the tag as an int, or the default when it is missing or not a number. */
    public int getInt(String key, int defaultValue) {
        Object value = tags.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public String getString(String key) {
        Object value = tags.get(key);
        return value == null ? null : value.toString();
    }

    public static class Builder {
        private final Map<String, Object> tags = new LinkedHashMap<>();

        public Builder putInt(String key, int value) {
            tags.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            tags.put(key, value);
            return this;
        }

        /** Copies every tag of the given bundle; later puts override them. */
        public Builder putAll(TagsBundle bundle) {
            tags.putAll(bundle.tags);
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(tags);
        }
    }
}
