// Stand-in for androidx.fragment.app.FragmentResultListener (the code also names it j1_2).
package androidx.fragment.app;

import android.os.Bundle;

/** Receives a result that one fragment sets for another under a request key. */
public interface FragmentResultListener {
    void onFragmentResult(String requestKey, Bundle result);
}
