// Stand-in for a stored measurement preference (no name in the code; named here).
package measurement;

/** One stored measurement value; the stand-in keeps it in memory. */
public final class PrefValue<T> {
    private T value;

    public PrefValue(T initial) {
        value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
