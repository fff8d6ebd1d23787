// Stand-in for the iterator over a source.SpanSource (a kotlin-stdlib Sequence copy), under the name that the code uses.
package source;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The stand-in source holds no elements. */
public class SpanSourceIterator implements Iterator<Object> {
    public final SpanSource source;

    public SpanSourceIterator(SpanSource source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        // The source is never read, so even a non-empty one yields nothing here.
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
