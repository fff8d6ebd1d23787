// Stand-in for androidx.collection.ArraySet as AppCompatDelegate keeps its live delegates in it
// (weak references), under the name that the code uses.
package app.collections;

import java.util.ArrayList;

/**
 * A small set: an element is held once, in the order it was added.
 */
public class ObserverList {
    /**
     * Kept in the order added; ArraySet orders by hash code.
     */
    final ArrayList<Object> elements = new ArrayList<>();

    public boolean add(Object element) {
        if (elements.contains(element)) return false;
        return elements.add(element);
    }
}
