// Stand-in for androidx.activity.result.ActivityResultCallback.
package androidx.activity.result;

/** Receives the parsed result of an activity started through an ActivityResultLauncher. */
public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
