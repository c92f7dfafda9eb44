/*
 * Coroutine body that routes a fetched server list. A non-empty list goes to onLoaded; a null or
 * empty list causes the vpn_no_servers string to be read from the captured Context and passed to
 * onError. create rebinds the same list, callbacks and context to a new continuation.
 */
package app.vpn.ui;

import android.content.Context;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ServerListCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List servers;
    public final Function1 onError;
    public final Context context;
    public final Function1 onLoaded;

    public ServerListCallback(List list, Function1 function1, Context context, Function1 function12,
            Continuation continuation) {
        super(2, continuation);
        this.servers = list;
        this.onError = function1;
        this.context = context;
        this.onLoaded = function12;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new ServerListCallback(servers, this.onError, this.context, this.onLoaded, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((ServerListCallback) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        // The null check comes first, so isEmpty is never called on null; for example, a list of
        // size 0 takes the else branch and onLoaded is not called.
        if (this.servers != null && !this.servers.isEmpty()) {
            this.onLoaded.invoke(this.servers);
        } else {
            String string = this.context.getString(R.string.vpn_no_servers);
            this.onError.invoke(string);
        }
        return Unit.INSTANCE;
    }
}
