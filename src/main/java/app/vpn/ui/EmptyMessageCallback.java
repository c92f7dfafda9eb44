/*
 * Coroutine body that invokes a captured one-argument callback with an empty string and returns
 * Unit. create rebinds the same callback to a new continuation, and invoke builds that copy and
 * runs it at once.
 */
package app.vpn.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EmptyMessageCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;

    public EmptyMessageCallback(Function1 function1, Continuation continuation) {
        super(2, continuation);
        this.callback = function1;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new EmptyMessageCallback(this.callback, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((EmptyMessageCallback) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * A failure result passed in is rethrown before the callback is reached.
     */
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        this.callback.invoke("");
        return Unit.INSTANCE;
    }
}
