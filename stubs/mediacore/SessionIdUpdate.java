// Stand-in for a media3 lambda class (media3), under the name that the code uses.
package mediacore;

/** Hands a new audio session id to its holder's listeners; the stand-in has none. */
public class SessionIdUpdate implements Runnable {
    public final Object holder;
    public final int sessionId;

    public SessionIdUpdate(Object holder, int sessionId, int kind) {
        this.holder = holder;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
    }
}
