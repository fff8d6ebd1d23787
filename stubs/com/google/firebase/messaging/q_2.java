// Stand-in for Firebase components' ComponentRuntime, under the obfuscated name the code uses.
package com.google.firebase.messaging;

import components.ComponentContainer;
import components.Dependency;
import provider.Provider;

import java.util.Collections;
import java.util.Set;

/**
 * The container that component factories read their dependencies from. Firebase's component
 * discovery does not run here, so no component is registered and every lookup finds none.
 */
public final class q_2 implements ComponentContainer {
    /** The component of the type, or null. */
    public Object a(Class<?> type) {
        return null;
    }

    /** The component under the key, or null. */
    public Object b(Dependency<?> key) {
        return null;
    }

    /** A provider of the component of the type. */
    public Provider<Object> d(Class<?> type) {
        return () -> a(type);
    }

    /** Every component registered under the key (a set-valued dependency). */
    public Set<Object> e(Dependency<?> key) {
        return Collections.emptySet();
    }
}
