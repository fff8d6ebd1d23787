// Stand-in for kotlinx-coroutines-android's HandlerContext, under the name the code uses.
package handler;

import android.os.Handler;

/**
 * Stand-in for the Handler-backed coroutine dispatcher of kotlinx-coroutines-android
 * (HandlerContext), which is not on the class path: handler.UnregisterTask (kind 0) removes a
 * pending block from its handler.
 */
public class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
