// Stand-in for androidx.datastore.core.DataStore.
package androidx.datastore.core;

import kotlinx.coroutines.flow.Flow;

/** Holds one value, read as a flow of its current state. */
public interface DataStore<T> {
    /**
     * There is no updateData here, unlike androidx, so nothing can change a store's value through
     * it.
     */
    Flow<T> getData();
}
