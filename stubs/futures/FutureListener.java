// Stand-in for Guava's FutureCallback, under the name the code uses.
package futures;

/** Told the outcome of a future: its value, or the cause of its failure. */
public interface FutureListener<V> {
    void onSuccess(V value);

    void onFailure(Throwable cause);
}
