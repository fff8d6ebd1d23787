/*
 * Carries raw bytes as a document value; plain instances compare by their content, while subclass
 * instances compare only by identity.
 */
package json;

import java.util.Arrays;

/**
 * Raw bytes (a property list's &lt;data&gt;). The track points, bounds records and selection
 * regions are kept as such data, and their classes extend this one to read their fields from the
 * bytes.
 */
public class ConfigBytes extends JsonValue {
    private static final long serialVersionUID = 1L;

    public byte[] bytes;

    public ConfigBytes() {
        // The no-argument form starts with an empty array rather than null.
        this.bytes = new byte[0];
    }

    public ConfigBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Plain data is equal to data with the same bytes. The subclasses keep their state in their
     * own fields, so one of them is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (getClass() != ConfigBytes.class) return this == o;
        // Plain data never equals a subclass instance, even one with the same bytes, because both
        // objects must be exactly ConfigBytes.
        return o != null && o.getClass() == ConfigBytes.class && Arrays.equals(((ConfigBytes) o).bytes, bytes);
    }

    @Override
    public int hashCode() {
        return getClass() != ConfigBytes.class ? System.identityHashCode(this) : Arrays.hashCode(bytes);
    }
}
