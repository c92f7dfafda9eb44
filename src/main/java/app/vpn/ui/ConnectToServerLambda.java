/*
 * Runs a server-detail fetch as a suspend lambda state machine. invoke makes a copy bound to the
 * scope through create and runs invokeSuspend on it; label 0 starts
 * ServerListAggregator.fetchServerDetail, which may suspend, and label 1 resumes with its result.
 * The outcome is posted as a new coroutine in the same scope on the main dispatcher.
 */
package app.vpn.ui;

import android.content.Context;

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

import my.models.VpnDetailDto;
import my.models.VpnServerDto;
import vpn.servers.ServerListAggregator;

/**
 * Coroutine body that requests one server's detail, then hands it to DetailSelectedCallback on the
 * main thread, or the empty message to EmptyMessageCallback when there is none.
 */
public final class ConnectToServerLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnServerDto server;
    public final Context context;
    public final Function1 onError;
    public final Function1 onSuccess;
    /**
     * Filled only by create, so a lambda run without going through invoke has no scope for the
     * final launch.
     */
    public CoroutineScope scope;
    /**
     * 0 before the fetch, 1 after it has started; any other value makes invokeSuspend throw.
     */
    public int label;

    public ConnectToServerLambda(VpnServerDto server, Context context, Function1 onError, Function1 onSuccess, Continuation continuation) {
        super(2, continuation);
        this.server = server;
        this.context = context;
        this.onError = onError;
        this.onSuccess = onSuccess;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        ConnectToServerLambda lambda = new ConnectToServerLambda(this.server, this.context, this.onError, this.onSuccess, continuation);
        lambda.scope = (CoroutineScope) obj;
        return lambda;
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((ConnectToServerLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // Set before the call, so resuming this object after a suspension enters case 1
                // with the fetch result in obj.
                this.label = 1;
                obj = ServerListAggregator.INSTANCE.fetchServerDetail(this.server, this.context, this);
                if (obj == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // A failed fetch rethrows here, and neither callback runs.
                ResultKt.throwOnFailure(obj);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        VpnDetailDto detail = (VpnDetailDto) obj;
        // launch does not wait, so invokeSuspend returns Unit before either callback runs.
        BuildersKt.launch(this.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, detail != null
                ? new DetailSelectedCallback(this.onSuccess, detail, null)
                : new EmptyMessageCallback(this.onError, null));
        return Unit.INSTANCE;
    }
}
