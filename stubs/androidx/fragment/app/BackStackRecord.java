// Stand-in for androidx.fragment.app.BackStackRecord (the code also names it a_2).
package androidx.fragment.app;

/**
 * A transaction that, when committed, is replayed on a platform transaction of its manager. The
 * record is remembered under the platform's id so that FragmentManager.mBackStack can list it.
 */
public final class BackStackRecord extends FragmentTransaction {
    final FragmentManager mManager;

    public BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int commit() {
        return commitInternal(false);
    }

    @Override
    public int commitAllowingStateLoss() {
        return commitInternal(true);
    }

    /** Returns the back-stack id, or a negative number when not added to the back stack. */
    public int commitInternal(boolean allowStateLoss) {
        // Each call builds a fresh platform transaction, so committing the same record twice
        // replays its ops again, unlike androidx, which throws IllegalStateException on a second
        // commit.
        android.app.FragmentTransaction transaction = mManager.platform.beginTransaction();
        transaction.setCustomAnimations(animator(mEnterAnim), animator(mExitAnim), animator(mPopEnterAnim), animator(mPopExitAnim));
        for (Op op : mOps) {
            if (op.cmd == OP_REMOVE) {
                transaction.remove(op.fragment);
            } else if (op.cmd == OP_REPLACE) {
                transaction.replace(op.containerViewId, op.fragment, op.tag);
            } else if (op.containerViewId == 0) {
                transaction.add(op.fragment, op.tag);
            } else {
                transaction.add(op.containerViewId, op.fragment, op.tag);
            }
        }
        if (mAddToBackStack) {
            transaction.addToBackStack(mName);
        }
        int id = allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
        if (id >= 0) {
            mManager.records.put(id, this);
            for (Op op : mOps) {
                if (op.fragment instanceof DialogFragment) {
                    ((DialogFragment) op.fragment).backStackId = id;
                }
            }
        }
        return id;
    }

    /**
     * The platform manager plays property animators only; the app passes the framework's view
     * fade animations, so those become the framework's fade animators.
     */
    private static int animator(int anim) {
        if (anim == android.R.anim.fade_in) {
            return android.R.animator.fade_in;
        }
        if (anim == android.R.anim.fade_out) {
            return android.R.animator.fade_out;
        }
        return anim;
    }
}
