// Stand-in for Google Play services tasks: com.google.android.gms.tasks.TaskCompletionSource.
package com.google.android.gms.tasks;

/** The producer side of a Task: whoever holds it decides how the task completes. */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /** Throws IllegalStateException when the task has already completed. */
    public void setResult(TResult result) {
        // The stub throws a plain IllegalStateException. The real source throws
        // DuplicateTaskCompletionException, a subclass of IllegalStateException.
        if (!task.complete(result, null)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null);
    }

    /** Throws IllegalStateException when the task has already completed. */
    public void setException(Exception e) {
        // The same difference holds here: a plain IllegalStateException, where the real source
        // throws DuplicateTaskCompletionException.
        if (!task.complete(null, e)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetException(Exception e) {
        return task.complete(null, e);
    }
}
