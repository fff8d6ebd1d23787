package lazy;

/**
 * Representation of a value which has not been set yet.
 */
public final class Uninitialized {
    /**
     * Compared by identity, so only this instance acts as the sentinel.
     */
    public static final Uninitialized INSTANCE = new Uninitialized();
}
