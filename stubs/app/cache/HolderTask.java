// Stand-in for the edit lambda of firebase-common's JavaDataStorage, under the name that the code uses.
package app.cache;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Runs the caller's block on the preferences to change. The stand-in store keeps no edits, so the
 * block gets preferences of its own.
 */
public final class HolderTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object owner;
    public final Function1 block;
    public final int kind;

    public HolderTask(Object owner, Function1 block, Continuation completion, int kind) {
        super(2, completion);
        this.owner = owner;
        this.block = block;
        this.kind = kind;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new HolderTask(owner, block, completion, kind);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((HolderTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        block.invoke(new MutablePreferences());
        return Unit.INSTANCE;
    }
}
