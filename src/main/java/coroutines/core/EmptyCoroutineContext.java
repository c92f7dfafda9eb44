/*
 * Context with no elements, shared as a single instance. fold returns the initial value, get finds
 * nothing and minusKey returns itself. plus returns the other context unchanged, which makes this
 * context the identity when contexts are combined.
 */
package coroutines.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.function.BiFunction;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    /**
     * ContextFolder tests for emptiness by comparing with this instance using ==, so those checks
     * work only when code reuses it.
     */
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    public final int hashCode() {
        return 0;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override // coroutines.core.CoroutineContext
    public final Object fold(Object initial, BiFunction operation) {
        return initial;
    }

    @Override // coroutines.core.CoroutineContext
    public final CoroutineElement get(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override // coroutines.core.CoroutineContext
    public final CoroutineContext minusKey(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override // coroutines.core.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        return coroutineContext;
    }
}
