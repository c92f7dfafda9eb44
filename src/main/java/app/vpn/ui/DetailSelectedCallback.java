/*
 * Coroutine body that delivers one VpnDetailDto to a captured one-argument callback. create
 * rebinds the same callback and DTO to a new continuation, and invoke builds that copy and runs it
 * at once with Unit. The callback runs on whichever dispatcher the coroutine was launched with.
 */
package app.vpn.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import my.models.VpnDetailDto;

public final class DetailSelectedCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final VpnDetailDto dto;

    public DetailSelectedCallback(Function1 function1, VpnDetailDto vpnDetailDto, Continuation continuation) {
        super(2, continuation);
        this.callback = function1;
        this.dto = vpnDetailDto;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new DetailSelectedCallback(this.callback, this.dto, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((DetailSelectedCallback) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The callback's own return value is discarded, and Unit is always returned; a failure result
     * passed in is rethrown before the callback runs.
     */
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        this.callback.invoke(this.dto);
        return Unit.INSTANCE;
    }
}
