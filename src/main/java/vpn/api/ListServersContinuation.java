/*
 * Holds the saved state of a suspended `fetchServerDetail` call on a VpnServerFetcher and
 * re-enters that method when the coroutine resumes.
 */
package vpn.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Each call of the owning suspend function gets a new instance, which keeps its result and label
 * between suspensions.
 */
public final class ListServersContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final VpnServerFetcher owner;

    public ListServersContinuation(VpnServerFetcher vpnServerFetcher, Continuation completion) {
        super(completion);
        this.owner = vpnServerFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // high bit marks a resumed call for the owner's state machine
        this.label |= Integer.MIN_VALUE;
        // Both arguments are null because the owner is expected to rebuild its locals from this
        // continuation on resume.
        return this.owner.fetchServerDetail(null, null, this);
    }
}
