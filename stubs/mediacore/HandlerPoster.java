// Stand-in for a media3 handler wrapper (media3), under the name that the code uses.
package mediacore;

import android.os.Handler;

public class HandlerPoster {
    public final Handler handler;

    public HandlerPoster(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
