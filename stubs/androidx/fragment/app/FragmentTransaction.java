// Stand-in for androidx.fragment.app.FragmentTransaction.
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Collects the operations of one transaction; BackStackRecord hands them on to a platform
 * transaction when committed. The animation fields and the back-stack name are public because the
 * app sets and reads them directly.
 */
public abstract class FragmentTransaction {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;

    public int mEnterAnim;
    public int mExitAnim;
    public int mPopEnterAnim;
    public int mPopExitAnim;
    public boolean mAddToBackStack;
    public String mName;
    final ArrayList<Op> mOps = new ArrayList<>();

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerViewId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerViewId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerViewId = containerViewId;
            this.tag = tag;
        }
    }

    /** Adds a fragment without a view container, as DialogFragment.show does. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        doAddOp(0, fragment, tag, OP_ADD);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        doAddOp(containerViewId, fragment, tag, OP_ADD);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment, 0, null));
        return this;
    }

    /** opcmd is OP_ADD (1) or OP_REPLACE (2). */
    public void doAddOp(int containerViewId, Fragment fragment, String tag, int opcmd) {
        mOps.add(new Op(opcmd, fragment, containerViewId, tag));
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnim = enter;
        mExitAnim = exit;
        mPopEnterAnim = popEnter;
        mPopExitAnim = popExit;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    public abstract int commit();

    public abstract int commitAllowingStateLoss();
}
