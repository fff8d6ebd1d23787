/*
 * Turns a plain one-argument function into a two-argument suspend lambda. invoke makes a fresh
 * copy through create, stores the argument in data and runs invokeSuspend on that copy at once, so
 * the block runs in the calling frame without suspending. Kind 0 passes the argument itself and
 * yields Unit. Any other kind casts the argument to RawConnectionAccessor and returns what the
 * block gives for its raw connection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.cache

import androidx.room.coroutines.RawConnectionAccessor

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Suspend lambda that passes its argument, or the argument's raw connection, to a plain function.
class ConnectionSuspendLambda : SuspendLambda, (Any?, Any?) -> Any? {
    var data: Any? = null
    val kind: Int
    val block: (Any?) -> Any?

    constructor(completion: Continuation<Any?>?, block: (Any?) -> Any?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.block = block
    }

    constructor(block: (Any?) -> Any?, completion: Continuation<Any?>?) : super(2, completion) {
        kind = 0
        this.block = block
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val r = when (kind) {
            0 -> ConnectionSuspendLambda(block, completion as Continuation<Any?>)
            // Kinds 1 and 2 keep their number, and any other non-zero kind, negative ones
            // included, becomes 2, which acts like 1 in invokeSuspend.
            1 -> ConnectionSuspendLambda(completion as Continuation<Any?>, block, 1)
            else -> ConnectionSuspendLambda(completion as Continuation<Any?>, block, 2)
        }
        r.data = value
        return r
    }

    override fun invoke(value: Any?, completion: Any?): Any? = when (kind) {
        0 -> {
            val r = create(value, completion as Continuation<*>)
            (r as ConnectionSuspendLambda).invokeSuspend(Result.success(Unit))
            Unit
        }
        else -> (create(value, completion as Continuation<*>) as ConnectionSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                result.getOrThrow()
                block.invoke(data)
                return Unit
            }
            else -> {
                result.getOrThrow()
                val connection = data as RawConnectionAccessor
                return block.invoke(connection.rawConnection)
            }
        }
    }
}
