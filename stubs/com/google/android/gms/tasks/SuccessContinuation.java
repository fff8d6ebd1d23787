// Stand-in for Google Play services tasks: com.google.android.gms.tasks.SuccessContinuation.
package com.google.android.gms.tasks;

/** Turns the result of a successful task into a follow-up task. */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
