/*
 * Base for a context element that also acts as a one-entry context. It stores its key, and fold
 * applies the operation once, to the initial value and itself. It hands get, minusKey and plus to
 * ContextHelpers with itself as the receiver.
 */
package coroutines.core;

import contexts.ContextHelpers;

import java.util.function.BiFunction;

public abstract class AbstractCoroutineElement implements CoroutineElement {
    public final ContextKey key;

    public AbstractCoroutineElement(ContextKey key) {
        this.key = key;
    }

    @Override // coroutines.core.CoroutineContext
    public final Object fold(Object initial, BiFunction operation) {
        return operation.apply(initial, this);
    }

    @Override // coroutines.core.CoroutineElement
    public final ContextKey getKey() {
        return this.key;
    }

    @Override // coroutines.core.CoroutineContext
    public CoroutineElement get(ContextKey key) {
        return ContextHelpers.get(this, key);
    }

    @Override // coroutines.core.CoroutineContext
    public CoroutineContext minusKey(ContextKey key) {
        return ContextHelpers.minusKey(this, key);
    }

    @Override // coroutines.core.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return ContextHelpers.plus(this, coroutineContext);
    }
}
