// Stand-in for a listener of a library's notice registry (merged into app.tasks.DispatchTask kind 7), under the name that the code uses.
package registry;

import notices.Notice;

public interface RegistryListener {
    void onNotice(Notice notice, boolean replayed);
}
