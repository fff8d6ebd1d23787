// Stand-in for androidx.media3.common.util.SystemHandlerWrapper (media3), under the obfuscated name that the code uses.
package e2;

import android.os.Handler;

/** Wraps a Handler: a(what, obj).b() sends a message, c(r) posts a Runnable. */
public class d0_2 {
    public final Handler a;

    public d0_2(Handler handler) {
        a = handler;
    }

    /** A message made ready by a(what, obj); b() sends it. */
    public static final class Message {
        private final android.os.Message message;

        Message(android.os.Message message) {
            this.message = message;
        }

        public void b() {
            message.sendToTarget();
        }
    }

    public Message a(int what, Object obj) {
        return new Message(a.obtainMessage(what, obj));
    }

    public boolean c(Runnable runnable) {
        return a.post(runnable);
    }
}
