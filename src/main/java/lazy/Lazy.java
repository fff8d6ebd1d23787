package lazy;

/**
 * A value holder which has lazy computation of the value.
 * {@link #getValue()} performs the computation.
 */
public interface Lazy {

    /**
     * The current value
     *
     * @return value
     */
    Object getValue();

}
