/*
 * Links a Play Services Task completion to a ResultCallback for sign-in. With mode 0, onComplete
 * passes the task's AuthResult token, or null when the task failed, to AppManager.authenticate
 * together with callback. Other modes only report failures, to callback or through
 * AppManager.showError. onResult forwards errors to callback, or shows a toast when there is none.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import auth.AuthResult;

public final class TaskResultCallback implements OnCompleteListener, ResultCallback {
    // 0 completes authentication; any other value only reports failures.
    public final int mode;
    public final ResultCallback callback;

    public TaskResultCallback(ResultCallback resultCallback, int i) {
        this.mode = i;
        this.callback = resultCallback;
    }

    @Override
    public final void onResult(Object obj, Exception exception) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            // The result object is never passed on; only the exception reaches callback.
            resultCallback.onResult(null, exception);
        } else if (exception != null) {
            AppManager.showToast(0, "The user could not be authenticated.");
        }
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.mode) {
            case 0:
                if (task.isSuccessful()) {
                    AppManager.authenticate(((AuthResult) task.getResult()).token, this.callback);
                } else {
                    AppManager.authenticate(null, this.callback);
                }
                return;
            default:
                if (!task.isSuccessful()) {
                    ResultCallback resultCallback = this.callback;
                    if (resultCallback != null) {
                        resultCallback.onResult(null, task.getException());
                        return;
                    } else {
                        AppManager.showError(task.getException());
                        return;
                    }
                }
                return;
        }
    }
}
