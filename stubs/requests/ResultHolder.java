// Stand-in for a Google Play services result holder resolved over IPC (merged into app.tasks.DispatchTask kind 5), under the name that the code uses.
package requests;

import java.util.concurrent.atomic.AtomicReference;

import signin.SignInCache;

public class ResultHolder {
    public final AtomicReference<Object> result = new AtomicReference<>();
    public Object options;

    /** The stand-in has no service to ask; it resolves to the options it was given. */
    public Object resolve(SignInCache cache, Object options, int flags) {
        return options;
    }
}
