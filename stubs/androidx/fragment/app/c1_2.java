// Stand-in for androidx.fragment.app.c1_2, the obfuscated pop-back-stack action of FragmentManager.
package androidx.fragment.app;

/**
 * A queued pop: with a name, pop back to the entry of that name; with an id >= 0, to the entry of
 * that id; with neither, the top entry. Flags 1 (POP_BACK_STACK_INCLUSIVE) also pops the entry
 * itself, so (null, -1, 1) clears the whole back stack. FragmentManager.enqueueAction runs it.
 */
public final class c1_2 {
    final String name;
    final int id;
    final int flags;

    public c1_2(FragmentManager manager, String name, int id, int flags) {
        this.name = name;
        this.id = id;
        this.flags = flags;
    }
}
