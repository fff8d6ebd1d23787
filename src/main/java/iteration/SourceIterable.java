/*
 * Wraps a SpanSource for use in for-each loops; each iterator() call starts a new
 * SpanSourceIterator over the stored source.
 */
package iteration;

import java.util.Iterator;

import markers.Marker;
import source.SpanSource;
import source.SpanSourceIterator;

public final class SourceIterable
    implements  Iterable,
    Marker
{
  
  public  SourceIterable( SpanSource source ) {
    this.source = source ;
    
    return ;
  }
  
  public final SpanSource source ;
  
  @Override
  public final Iterator  iterator() {
    return new SpanSourceIterator( source ) ;
  }
}
