package lazy;

/**
 * Return type for no-value methods.
 */
public final class Unit {

    public static final Unit INSTANCE = new Unit();

    /**
     * Returns fixed text, and all references share the single INSTANCE.
     */
    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
