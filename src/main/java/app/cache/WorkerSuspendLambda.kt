/*
 * Wraps a single suspending call in a two-argument suspend lambda, with receiver and kind choosing
 * the call. Kind 0 reads the first DataStore snapshot as a map, kind 1 collects a Flow to its end,
 * kind 2 runs a PrefetchHolder's loader, kind 3 performs a SyncStep, kind 4 runs a SyncRunner and
 * kind 5 awaits a Deferred. invoke makes a fresh instance through create and starts it.
 * invokeSuspend is a two-state machine: label 0 starts the call, and label 1 takes the value
 * delivered when a suspended call resumes this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.cache

import androidx.datastore.preferences.core.Preferences

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull

import prefetch.PrefetchHolder

import sync.SyncRunner
import sync.SyncStep

// Suspend lambda that awaits one suspending call on its receiver, selected by kind.
class WorkerSuspendLambda(
    val receiver: Any,
    completion: Continuation<Any?>?,
    val kind: Int,
) : SuspendLambda(2, completion),
    (Any?, Any?) -> Any? {
    /**
     * Set to 1 just before the call starts, so a later resume enters the branch that reads the
     * delivered result.
     */
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (kind) {
        0 -> WorkerSuspendLambda(receiver, completion as Continuation<Any?>, 0)
        1 -> WorkerSuspendLambda(receiver, completion as Continuation<Any?>, 1)
        2 -> WorkerSuspendLambda(receiver, completion as Continuation<Any?>, 2)
        3 -> WorkerSuspendLambda(receiver, completion as Continuation<Any?>, 3)
        4 -> WorkerSuspendLambda(receiver, completion as Continuation<Any?>, 4)
        else -> WorkerSuspendLambda(receiver, completion as Continuation<Any?>, 5)
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        val r = create(value, completion as Continuation<*>) as WorkerSuspendLambda
        // The fresh instance is started with a successful Unit result, so the getOrThrow in the
        // label-0 branch passes.
        return r.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        return when (kind) {
            0 -> when (label) {
                0 -> {
                    result.getOrThrow()
                    // firstOrNull returns null when the data flow ends without a value, and both
                    // branches then give an empty map, so this kind returns a map whenever it
                    // completes.
                    val data = (receiver as DataStoreHolder).dataStore.data
                    label = 1
                    val value = suspend { data.firstOrNull() }.startCoroutineUninterceptedOrReturn(this)
                    // A call that finishes without suspending gives its value at once; otherwise
                    // the suspension marker goes up and the value comes back later through resume,
                    // into branch 1.
                    if (value === suspended) return suspended
                    (value as Preferences?)?.asMap() ?: emptyMap()
                }
                1 -> {
                    val value = result.getOrThrow()
                    (value as Preferences?)?.asMap() ?: emptyMap()
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            1 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val flow = receiver as Flow<*>
                        label = 1
                        // collect only drives the flow to completion. Emitted values are dropped,
                        // and the lambda returns Unit.
                        val outcome = suspend { flow.collect() }.startCoroutineUninterceptedOrReturn(this)
                        if (outcome === suspended) return suspended
                    }
                    // Any failure from the resumed collection is rethrown here instead of being
                    // swallowed.
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            2 -> when (label) {
                0 -> {
                    result.getOrThrow()
                    val loader = (receiver as PrefetchHolder).loader
                    label = 1
                    // Unlike kinds 1, 3 and 4, this returns the call's own result, or the
                    // suspension marker, unchanged.
                    suspend { loader.load() }.startCoroutineUninterceptedOrReturn(this)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            3 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val step = receiver as SyncStep
                        label = 1
                        // Whatever perform returns is dropped; only its completion matters, and
                        // the lambda returns Unit.
                        if (suspend { step.perform() }.startCoroutineUninterceptedOrReturn(this) === suspended) return suspended
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            4 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val runner = receiver as SyncRunner
                        label = 1
                        if (suspend { runner.runSync() }.startCoroutineUninterceptedOrReturn(this) === suspended) return suspended
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            else -> when (label) {
                0 -> {
                    result.getOrThrow()
                    val deferred = receiver as Deferred<*>
                    label = 1
                    // The awaited value is returned directly. If await suspends, the marker is
                    // returned and the value arrives through resume in branch 1.
                    suspend { deferred.await() }.startCoroutineUninterceptedOrReturn(this)
                }
                1 -> result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }
}
