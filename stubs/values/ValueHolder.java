// Stand-in for Guava's MoreObjects.ToStringHelper.ValueHolder, under the name the code uses.
package values;

/** One value of a ToStringBuilder chain and the link to the next. */
public final class ValueHolder {
    public Object value;
    public ValueHolder next;
}
