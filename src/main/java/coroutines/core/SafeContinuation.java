/*
 * Accepts one result for a suspended call, whether it arrives before or after the caller asks for
 * it. The result field starts UNDECIDED and changes only by compare-and-set. If resumeWith comes
 * first, it stores the value, and a later getOrThrow returns it or throws its failure. If
 * getOrThrow comes first, it stores COROUTINE_SUSPENDED and returns that; the later resumeWith
 * marks the field RESUMED and passes the value to the delegate. A second resume throws
 * IllegalStateException.
 */
package coroutines.core;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

import kotlin.Result;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeContinuation implements Continuation, CoroutineStackFrame {
    /**
     * Compare-and-set on the volatile result field lets racing calls of resumeWith and getOrThrow
     * agree on which one came first.
     */
    public static final AtomicReferenceFieldUpdater RESULT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");
    public final Continuation delegate;
    private volatile Object result;

    public SafeContinuation(Continuation continuation) {
        CoroutineSingletons undecidedState = CoroutineSingletons.UNDECIDED;
        Intrinsics.checkNotNullParameter(continuation, "delegate");
        this.delegate = continuation;
        this.result = undecidedState;
    }

    @Override // coroutines.core.Continuation
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    public final Object getOrThrow() {
        Object current = this.result;
        CoroutineSingletons undecidedState = CoroutineSingletons.UNDECIDED;
        if (current == undecidedState) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = RESULT_UPDATER;
            CoroutineSingletons suspendedState = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed set retries while the field still reads UNDECIDED; once another thread has
            // changed it, the new value is read and handled below.
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, undecidedState, suspendedState)) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            } while (atomicReferenceFieldUpdater.get(this) == undecidedState);
            current = this.result;
        }
        // RESUMED means the value already went to the delegate, so the caller is told the call
        // suspended.
        if (current == CoroutineSingletons.RESUMED) {
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
        // A stored failure is rethrown as its own throwable, checked exceptions included; any
        // other stored value is returned as the result.
        if (current instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) current).exception);
        }
        return current;
    }

    @Override // coroutines.core.Continuation
    public final void resumeWith(Object value) {
        while (true) {
            Object current = this.result;
            CoroutineSingletons undecidedState = CoroutineSingletons.UNDECIDED;
            if (current == undecidedState) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = RESULT_UPDATER;
                do {
                    if (atomicReferenceFieldUpdater.compareAndSet(this, undecidedState, value)) {
                        return;
                    }
                } while (atomicReferenceFieldUpdater.get(this) == undecidedState);
                // The field left UNDECIDED because getOrThrow ran concurrently, so the loop
                // re-reads it and takes the suspended path.
                continue;
            }
            CoroutineSingletons suspendedState = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Any state other than UNDECIDED or COROUTINE_SUSPENDED is a stored value or RESUMED,
            // which means a result was already given.
            if (current != suspendedState) {
                throw new IllegalStateException("Already resumed");
            }
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2 = RESULT_UPDATER;
            CoroutineSingletons resumedState = CoroutineSingletons.RESUMED;
            do {
                if (atomicReferenceFieldUpdater2.compareAndSet(this, suspendedState, resumedState)) {
                    // Only the thread whose compare-and-set succeeds forwards the value, so the
                    // delegate is resumed at most once through this object.
                    this.delegate.resumeWith(value);
                    return;
                }
            } while (atomicReferenceFieldUpdater2.get(this) == suspendedState);
        }
    }

    public final String toString() {
        return "SafeContinuation for " + this.delegate;
    }

    @Override // kotlin.coroutines.jvm.internal.CoroutineStackFrame
    public final CoroutineStackFrame getCallerFrame() {
        // The delegate serves as the caller frame only when it is itself a stack frame.
        Continuation continuation = this.delegate;
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override // kotlin.coroutines.jvm.internal.CoroutineStackFrame
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
