// Stand-in for the iterator of androidx.collection.ArraySet, under the name that the code uses.
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an ObserverList by index, from the first element to the last.
 */
public class WeakIterator implements Iterator<Object> {
    /**
     * There is no remove, so it throws UnsupportedOperationException, unlike ArraySet's iterator.
     */
    private final ObserverList list;
    private int index;

    public WeakIterator(ObserverList list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.elements.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return list.elements.get(index++);
    }
}
