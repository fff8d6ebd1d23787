// Stand-in for androidx.datastore.core.handlers.ReplaceFileCorruptionHandler.
package androidx.datastore.core.handlers;

import androidx.datastore.core.CorruptionException;

import kotlin.jvm.functions.Function1;

/** Replaces a store's unreadable data with what the function makes from the failure. */
public final class ReplaceFileCorruptionHandler<T> {
    /**
     * Nothing here calls it, unlike androidx, whose handleCorruption does when a store's file is
     * unreadable.
     */
    public final Function1<CorruptionException, T> produceNewData;

    public ReplaceFileCorruptionHandler(Function1<CorruptionException, T> produceNewData) {
        this.produceNewData = produceNewData;
    }
}
