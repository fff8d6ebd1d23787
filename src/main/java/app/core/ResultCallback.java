/*
 * Implementations test error first, because a successful operation may still pass a null result.
 */
package app.core;

/**
 * The answer of an asynchronous app operation (sign-in, profile and leaderboard requests): the
 * result, or the error that stopped it. Exactly one call is made per operation; a null error
 * means success, and some operations have no result.
 */
public interface ResultCallback {
    void onResult(Object result, Exception error);
}
