package descriptor;

/**
 * Unchecked exception carrying a message and an optional cause.
 */
public final class DescriptorException extends RuntimeException {

    public DescriptorException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure attached as the cause.
     */
    public DescriptorException(String message, Throwable cause) {
        super(message, cause);
    }

}
