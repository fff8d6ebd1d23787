// Stands in for kotlinx.coroutines' handleCoroutineException, under the name the code uses (see below why).
package app.runnable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/**
 * Stands in for kotlinx.coroutines' handleCoroutineException under the name DispatchRunnable uses.
 * Kotlin code cannot call the real function without opting in to InternalCoroutinesApi, and cannot
 * name its file class; Java can, so this hands the exception on to it unchanged.
 */
public final class ExceptionHandlers {
    private ExceptionHandlers() {}

    public static void handleException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }
}
