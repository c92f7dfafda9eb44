/*
 * Loads all servers as a suspend lambda state machine: invoke builds a scope-bound copy through
 * create and runs invokeSuspend, where label 0 starts ServerListAggregator.fetchAllServers with
 * the context and scope and label 1 resumes with its result. No success or failure is decided
 * here; the list, null included, goes with both callbacks and the context to ServerListCallback.
 */
package app.vpn.ui;

import android.content.Context;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import vpn.servers.ServerListAggregator;

/**
 * Coroutine body that loads the joined server list, then hands it to ServerListCallback on the
 * main thread.
 */
public final class LoadServersLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Function1 onError;
    public final Function1 onSuccess;
    /**
     * Set only by create; both the fetch and the final launch use it.
     */
    public CoroutineScope scope;
    public int label;

    public LoadServersLambda(Context context, Function1 onError, Function1 onSuccess, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.onError = onError;
        this.onSuccess = onSuccess;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        LoadServersLambda lambda = new LoadServersLambda(this.context, this.onError, this.onSuccess, continuation);
        lambda.scope = (CoroutineScope) obj;
        return lambda;
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((LoadServersLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // Moved to 1 first, so a resumed call skips the fetch and reads its result from
                // obj.
                this.label = 1;
                obj = ServerListAggregator.INSTANCE.fetchAllServers(this.context, this.scope, this);
                if (obj == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // A failed fetch throws here, before ServerListCallback is launched.
                ResultKt.throwOnFailure(obj);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        BuildersKt.launch(this.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new ServerListCallback((List) obj, this.onError, this.context, this.onSuccess, null));
        return Unit.INSTANCE;
    }
}
