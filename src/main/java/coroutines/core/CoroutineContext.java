/*
 * A set of keyed elements that can be folded over, searched by key, reduced by key and combined.
 */
package coroutines.core;

import java.util.function.BiFunction;

public interface CoroutineContext {
    Object fold(Object initial, BiFunction operation);

    CoroutineElement get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
