/*
 * Holds the saved state of a suspended `fetchServerList` call on a VpnServerFetcher and re-enters
 * that method when the coroutine resumes.
 */
package vpn.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Each call of the owning suspend function gets a new instance, which keeps its result and label
 * between suspensions.
 */
public final class CreateUserContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final VpnServerFetcher owner;

    public CreateUserContinuation(VpnServerFetcher vpnServerFetcher, Continuation completion) {
        super(completion);
        this.owner = vpnServerFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // high bit marks a resumed call for the owner's state machine
        this.label |= Integer.MIN_VALUE;
        // The null argument is passed because the owner is expected to read its state from this
        // continuation rather than from parameters.
        return this.owner.fetchServerList(null, this);
    }
}
