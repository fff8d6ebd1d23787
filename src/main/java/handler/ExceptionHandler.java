package handler;

import app.runnable.Dispatchers;

import context.AbstractCoroutineContext;
import context.ExceptionHandlerMarker;

public final class ExceptionHandler extends AbstractCoroutineContext implements ExceptionHandlerMarker {

    private volatile Object _preHandler;

    public ExceptionHandler() {
        super(Dispatchers.INSTANCE);
        // Starts out referring to this handler. Being volatile, later writes are visible across
        // threads.
        this._preHandler = this;
    }
}
