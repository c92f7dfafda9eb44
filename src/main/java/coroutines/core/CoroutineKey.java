/*
 * Key tied to a base key, carrying a function that maps an element through transformElement.
 */
package coroutines.core;

import kotlin.jvm.internal.Intrinsics;


import kotlin.jvm.functions.Function1;

public abstract class CoroutineKey implements ContextKey {
    public final Function1 transform;
    public final ContextKey topmostKey;

    public CoroutineKey(ContextKey baseKey, Function1 elementMapper) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        this.transform = elementMapper;
        // Chained keys share one root: if B is built on plain key A and C is built on B, then C's
        // topmostKey is A.
        this.topmostKey = baseKey instanceof CoroutineKey ? ((CoroutineKey) baseKey).topmostKey : baseKey;
    }

    public final CoroutineElement transformElement(CoroutineElement coroutineElement) {
        Intrinsics.checkNotNullParameter(coroutineElement, "element");
        // The mapper's result is cast to CoroutineElement, so a mapper that returns another type
        // makes this throw ClassCastException.
        return (CoroutineElement) this.transform.invoke(coroutineElement);
    }
}
