// Stand-in for Google Play services tasks: com.google.android.gms.tasks.Task.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The result of asynchronous work: it completes once, with a value or an exception. Listeners run
 * on the main thread, as with the real library: at once when the task is already complete and the
 * caller is on the main thread, otherwise posted to the main looper. Tasks are made through
 * TaskCompletionSource or Tasks.
 */
public class Task<TResult> {
    /** Runs listeners on the main thread, inline when already there. */
    private static final Executor MAIN = command -> {
        if (Looper.myLooper() == Looper.getMainLooper()) command.run();
        else new Handler(Looper.getMainLooper()).post(command);
    };

    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    Task() {
    }

    /** Completes the task once; later calls are ignored and return false. */
    boolean complete(TResult value, Exception error) {
        List<Runnable> run;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = error;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) r.run();
        return true;
    }

    /** Runs the action on the executor once the task is complete (at once if it is already). */
    private void whenComplete(Executor executor, Runnable action) {
        Runnable dispatch = () -> executor.execute(action);
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Throws when the task is not complete yet, or wraps the exception it failed with. */
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A failed task throws a plain RuntimeException around its exception here. The real
            // Task throws RuntimeExecutionException, a subclass of RuntimeException, so code that
            // catches that exact type will not catch this one.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    /** A listener of a wider result type is taken too, as the app's raw listener classes are. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Task<TResult> addOnCompleteListener(OnCompleteListener<? super TResult> listener) {
        whenComplete(MAIN, () -> ((OnCompleteListener) listener).onComplete(this));
        return this;
    }

    /** The activity only scopes the listener in the real library; here it runs like the other form. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<? super TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(MAIN, () -> {
            if (isSuccessful()) listener.onSuccess(result);
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(MAIN, () -> {
            Exception e = getException();
            if (e != null) listener.onFailure(e);
        });
        return this;
    }

    /**
     * Once this task completes, runs the continuation on the executor; the returned task completes
     * as the task that the continuation returns, or fails with what the continuation throws.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Executor executor,
            Continuation<TResult, Task<TContinuationResult>> continuation) {
        Task<TContinuationResult> next = new Task<>();
        whenComplete(executor, () -> {
            try {
                Task<TContinuationResult> inner = continuation.then(this);
                if (inner == null) {
                    next.complete(null, new NullPointerException("Continuation returned null"));
                    return;
                }
                inner.whenComplete(Runnable::run, () -> next.complete(inner.result, inner.exception));
            } catch (Exception e) {
                next.complete(null, e);
            }
        });
        return next;
    }
}
