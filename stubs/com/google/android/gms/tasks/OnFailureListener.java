// Stand-in for Google Play services tasks: com.google.android.gms.tasks.OnFailureListener.
package com.google.android.gms.tasks;

/** Called with the exception of a task that failed. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
