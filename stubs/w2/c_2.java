// Stand-in for a listener entry of the media3 bandwidth meter's event dispatcher (media3), under the obfuscated name that the code uses.
package w2;

import android.os.Handler;

/** A listener b with the handler it is called on; c marks it released. */
public class c_2 {
    public final Handler a;
    public final Object b;
    public boolean c;

    public c_2(Handler handler, Object listener) {
        a = handler;
        b = listener;
    }
}
