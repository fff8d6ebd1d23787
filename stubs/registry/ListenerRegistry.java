// Stand-in for a library's notice listener registry (merged into app.tasks.DispatchTask kind 7), under the name that the code uses.
package registry;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    public final Object lock = new Object();
    public final List<RegistryListener> listeners = new ArrayList<>();
}
