// Stand-in for Guava's ListenableFuture, under the name the code uses.
package futures;

import java.util.concurrent.Future;

/** A future that listeners can wait on; the code uses only the Future members. */
public interface ObservableFuture<V> extends Future<V> {
}
