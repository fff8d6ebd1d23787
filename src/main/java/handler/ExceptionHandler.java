/*
 * A coroutine context element registered under the CoroutineExceptionHandler key. It implements a
 * marker interface and holds a volatile field that starts out referring to the element itself.
 */
package handler;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import context.ExceptionHandlerMarker;

public final class ExceptionHandler extends AbstractCoroutineContextElement implements ExceptionHandlerMarker {

    private volatile Object _preHandler;

    public ExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }
}
