// Stand-in for kotlinx.coroutines' CancellableContinuation, under the name the code uses.
package app.runnable;

import java.util.concurrent.CancellationException;

import handler.HandlerHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A suspended coroutine that can be resumed once or cancelled. The merged DispatchRunnable resumes
 * it after a delay (kinds 0 and 6) or with a future's outcome (kind 12).
 */
public class ConditionsXmlHandler<T> implements Continuation<T> {
    private final Continuation<T> delegate;

    public ConditionsXmlHandler(Continuation<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        delegate.resumeWith(result);
    }

    /** Resumes a delay with Unit on the calling thread, which runs the target dispatcher. */
    public void resumeWithTarget(DispatchTarget target) {
        // The target goes unread; kotlinx.coroutines resumes in place only when the target is the
        // continuation's own dispatcher.
        resumeWith(Unit.INSTANCE);
    }

    /** Resumes a delay with Unit on the calling thread, which is the handler's. */
    public void resumeWithHandler(HandlerHolder handler) {
        resumeWith(Unit.INSTANCE);
    }

    /** Resumes with a CancellationException, or with cause when one is given. */
    public boolean cancel(Throwable cause) {
        // Always true; kotlinx.coroutines gives false once the continuation has completed.
        resumeWith(ResultKt.createFailure(cause != null ? cause : new CancellationException()));
        return true;
    }
}
