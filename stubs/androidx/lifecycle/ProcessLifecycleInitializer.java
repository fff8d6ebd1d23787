// Stand-in for androidx.lifecycle.ProcessLifecycleInitializer.
package androidx.lifecycle;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * Starts ProcessLifecycleOwner when InitializationProvider runs the manifest's initializers; the
 * manifest must name it (the real library's manifest brings that entry).
 */
public final class ProcessLifecycleInitializer implements Initializer<LifecycleOwner> {
    @Override
    public LifecycleOwner create(Context context) {
        ProcessLifecycleOwner.init(context);
        return ProcessLifecycleOwner.get();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
