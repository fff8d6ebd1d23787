// Stand-in for Pushwoosh's com.pushwoosh.function.Result.
package com.pushwoosh.function;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.function.Result: either data (success) or an exception.
 */
public class Result {
    private final Object data;
    private final Exception exception;

    private Result(Object data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    /** A successful result; the data may be null when the call returns nothing. */
    public static Result fromData(Object data) {
        return new Result(data, null);
    }

    /**
     * Always true here: no factory makes a failing Result, unlike Pushwoosh's.
     */
    public boolean isSuccess() {
        return exception == null;
    }

    public Object getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }
}
