// Stand-in for the callback of an asynchronous measurement platform call (trigger registration),
// under the name the code uses.
package app.measurement;

/** Told the outcome of the call. */
public interface AsyncResultCallback<V> {
    void onSuccess(V result);

    void onError(Throwable error);
}
