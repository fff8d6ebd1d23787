// Stand-in for com.google.common.collect.ImmutableList.Builder (Guava, as media3 uses it), under the name that the code uses.
package collect;

import java.util.ArrayList;

public class ListBuilder {
    private final ArrayList<Object> elements = new ArrayList<>();

    public ListBuilder add(Object element) {
        // Null elements are kept in this stub, unlike Guava's ImmutableList.Builder, which throws
        // NullPointerException on null.
        elements.add(element);
        return this;
    }

    public ResultList build() {
        return new ResultList(elements);
    }
}
