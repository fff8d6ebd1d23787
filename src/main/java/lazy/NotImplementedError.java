package lazy;

/**
 * Error thrown when a method is not implemented.
 */
public final class NotImplementedError extends Error {

    /**
     * The int argument is unused and only selects the default message.
     */
    public NotImplementedError(int ignored) {
        super("An operation is not implemented.");
    }

    public NotImplementedError(String message) {
        super(message);
    }
}
