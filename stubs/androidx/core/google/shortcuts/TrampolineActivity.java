// Stand-in for androidx.core.google.shortcuts.TrampolineActivity.
package androidx.core.google.shortcuts;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity that the shortcut index opens to run a shortcut. The index (Google app indexing)
 * is not available here, so nothing opens it; if something does, it just closes.
 */
public class TrampolineActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without starting anything, unlike androidx, which launches the shortcut's intent.
        finish();
    }
}
