// Stand-in for Guava's MoreObjects.ToStringHelper, under the name the code uses.
package strings;

import values.ValueHolder;

/**
 * Builds "ClassName{value, value}" from a chain of value holders; callers append a holder by
 * linking it after tail.
 */
public final class ToStringBuilder {
    private final String className;
    private final ValueHolder head = new ValueHolder();
    /** The last holder of the chain, typed Object because the code casts it. */
    public Object tail = head;

    /** The second argument is the expected length of the text, as a capacity hint. */
    public ToStringBuilder(String className, int capacity) {
        // The capacity is ignored; only the class name is kept.
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(className).append('{');
        String separator = "";
        for (ValueHolder holder = head.next; holder != null; holder = holder.next) {
            // Each holder's value is printed alone, whereas Guava prefixes a named entry with its
            // name and "=" and prints arrays element by element.
            builder.append(separator).append(holder.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
