// Stand-in for Google Play services tasks: com.google.android.gms.tasks.OnCompleteListener.
package com.google.android.gms.tasks;

/** Called once a task has completed, whether it succeeded or failed. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
