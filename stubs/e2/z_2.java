// Stand-in for a media3 listener registration (media3), under the obfuscated name that the code uses.
package e2;

/**
 * A listener registered on a player, with the handler that delivers to it: a is the player, b
 * the listener and f the handler (an e2.d0_2). Release removes both.
 */
public class z_2 {
    public final Object a;
    public final Object b;
    public final Object f;

    public z_2(Object player, Object listener, Object handler) {
        a = player;
        b = listener;
        f = handler;
    }
}
