// Stands in for kotlinx.coroutines.CoroutineExceptionHandler as a marker (see below why).
package context;

/**
 * Stands in for kotlinx.coroutines.CoroutineExceptionHandler as the interface of handler.ExceptionHandler
 * (the Android exception pre-handler of kotlinx-coroutines-android). The real interface cannot be
 * used there: it requires handleException(CoroutineContext, Throwable), which the decompiled class
 * does not have. So this only marks the class; nothing looks it up.
 */
public interface ExceptionHandlerMarker {}
