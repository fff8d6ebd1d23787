// Stand-in for an obfuscated library task (a write to a store, run on its executor), under the name that the code uses.
package q5;

import androidx.lifecycle.e0_2;
import sf.Payload;
import v.Scope;

/**
 * Writes a payload under a key to a store and tells the observer. No library store exists here,
 * so the task has nothing to write to; the app never starts this path (AccountSetupListener's
 * kind 2 is the library's).
 */
public final class BackgroundTask implements Runnable {
    public BackgroundTask(Repository repository, String key, Payload payload, e0_2 observer, Scope scope, int kind) {
    }

    @Override
    public void run() {
    }
}
