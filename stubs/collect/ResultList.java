// Stand-in for com.google.common.collect.ImmutableList (Guava, as media3 uses it), under the name that the code uses.
package collect;

import java.util.AbstractList;
import java.util.List;

/** A list that cannot change. */
public class ResultList extends AbstractList<Object> {
    private final Object[] elements;

    ResultList(List<Object> elements) {
        this.elements = elements.toArray();
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
