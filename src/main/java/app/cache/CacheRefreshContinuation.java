/*
 * Runs one refresh on the scope it is handed, using the store and key fixed at construction:
 * invoke builds a fresh copy through create, which binds the scope, then calls invokeSuspend,
 * which finishes without suspending.
 */
package app.cache;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import j1.CacheScope;
import j1.CacheStore;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class CacheRefreshContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only create sets this; invokeSuspend casts it to CacheScope, so it must be bound first.
     */
    public Object scope;
    public final Long key;
    public final CacheStore store;

    public CacheRefreshContinuation(CacheStore cacheStore, Long l, Continuation continuation) {
        // Arity 2 matches Function2: the scope plus the continuation.
        super(2, continuation);
        this.store = cacheStore;
        this.key = l;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each invocation gets its own instance, so the scope field is not shared between runs.
        CacheRefreshContinuation cacheRefreshContinuation = new CacheRefreshContinuation(this.store, this.key, continuation);
        cacheRefreshContinuation.scope = obj;
        return cacheRefreshContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CacheRefreshContinuation) create((CacheScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before refresh runs.
        ResultKt.throwOnFailure(result);
        // Stores the captured key under the captured store entry
        ((CacheScope) this.scope).refresh(this.store, this.key);
        return Unit.INSTANCE;
    }
}
