// Stand-in for the lambdas that firebase-common's JavaDataStorage hands to its preferences DataStore, under the name that the code uses.
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import java.util.Collections;

import kotlin.jvm.functions.Function1;

/**
 * Kind 0 replaces unreadable data with empty preferences; kind 1 lists the migrations to run,
 * and the stand-in store has none.
 */
public final class HolderCallback implements Function1<Object, Object> {
    public final Object owner;
    public final int kind;

    public HolderCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        if (kind == 0) return new MutablePreferences();
        return Collections.emptyList();
    }
}
