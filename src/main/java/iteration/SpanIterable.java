/*
 * Declares one raw iterator() method for types that hand out iterators.
 */
package iteration;

import java.util.Iterator;

public interface  SpanIterable {
  
  Iterator  iterator() ;
}
