/*
 * Chains context elements: each link holds the newest element and, in left, the older context,
 * ending in a link that is not a HandlerHolder. get checks newest first, so an element shadows
 * older ones with an equal key; fold visits oldest first; minusKey copies only the links in front
 * of the removed element.
 */
package coroutines.core;

import java.io.Serializable;
import java.util.function.BiFunction;

import contexts.ContextHelpers;

/**
 * A context of two or more elements: element, added last, and the context left of it.
 */
public final class HandlerHolder implements CoroutineContext, Serializable {
    public final CoroutineElement element;
    public final CoroutineContext left;

    public HandlerHolder(CoroutineElement element, CoroutineContext left) {
        this.element = element;
        this.left = left;
    }

    @Override
    public CoroutineElement get(ContextKey key) {
        HandlerHolder current = this;
        // A loop rather than recursion keeps stack depth flat however long the chain is.
        while (true) {
            CoroutineElement found = current.element.get(key);
            if (found != null) {
                return found;
            }
            if (!(current.left instanceof HandlerHolder)) {
                return current.left.get(key);
            }
            current = (HandlerHolder) current.left;
        }
    }

    @Override
    public Object fold(Object initial, BiFunction operation) {
        return operation.apply(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // Returning the same object when nothing was removed lets callers test for change by
        // identity.
        if (newLeft == left) {
            return this;
        }
        // A single element left over collapses to that element instead of a one-link chain.
        return newLeft == EmptyCoroutineContext.INSTANCE ? element : new HandlerHolder(element, newLeft);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return ContextHelpers.plus(this, context);
    }

    private int size() {
        int size = 1;
        // Each link adds one and the tail one more: a chain of three elements gives 3.
        for (CoroutineContext c = left; ; c = ((HandlerHolder) c).left) {
            if (!(c instanceof HandlerHolder)) {
                return size + 1;
            }
            size++;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Sizes must match; then each element of this is looked up by its key in other, so the
        // order of links does not matter.
        if (!(other instanceof HandlerHolder) || ((HandlerHolder) other).size() != size()) {
            return false;
        }
        HandlerHolder that = (HandlerHolder) other;
        for (CoroutineContext c = this; ; c = ((HandlerHolder) c).left) {
            CoroutineElement e = c instanceof HandlerHolder ? ((HandlerHolder) c).element : (CoroutineElement) c;
            if (!e.equals(that.get(e.getKey()))) {
                return false;
            }
            if (!(c instanceof HandlerHolder)) {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        return left.hashCode() + element.hashCode();
    }

    @Override
    public String toString() {
        return "[" + fold("", ContextFolder.stringFolder) + "]";
    }
}
