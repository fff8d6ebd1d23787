// Stand-in for a media3 lambda class (media3), under the obfuscated name that the code uses.
package a9;

/** Kind 24 releases an analytics collector (j2.e_2), the only kind the code builds. */
public class g_2 implements Runnable {
    private final Object target;
    private final int kind;

    public g_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 24) ((j2.e_2) target).released = true;
    }
}
