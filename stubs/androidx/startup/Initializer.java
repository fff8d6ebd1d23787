// Stand-in for androidx.startup.Initializer.
package androidx.startup;

import android.content.Context;

import java.util.List;

/**
 * One start-up step that InitializationProvider runs, after the steps it depends on: create returns
 * the step's result and dependencies lists the Initializer classes to run first.
 */
public interface Initializer<T> {
    T create(Context context);

    List<Class<? extends Initializer<?>>> dependencies();
}
