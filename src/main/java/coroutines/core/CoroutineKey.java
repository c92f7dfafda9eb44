package coroutines.core;

import checks.NullSafeEquals;

import dispatch.ElementMapper;

import functions.Mapper;

public abstract class CoroutineKey implements ContextKey {
    public final Mapper transform;
    public final ContextKey topmostKey;

    /**
     * Nested keys collapse. If baseKey is itself a CoroutineKey, its topmostKey is taken, so every
     * level shares one root.
     */
    public CoroutineKey(ContextKey baseKey, ElementMapper elementMapper) {
        NullSafeEquals.checkParameter(baseKey, "baseKey");
        this.transform = elementMapper;
        this.topmostKey = baseKey instanceof CoroutineKey ? ((CoroutineKey) baseKey).topmostKey : baseKey;
    }

    public final CoroutineElement transformElement(CoroutineElement coroutineElement) {
        NullSafeEquals.checkParameter(coroutineElement, "element");
        // The transform must return a CoroutineElement, or the cast throws.
        return (CoroutineElement) this.transform.invoke(coroutineElement);
    }
}
