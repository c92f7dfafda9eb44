package coroutines.core;

/**
 * With no equals override, lookups match only this shared instance.
 */
public final class InterceptorKey implements ContextKey {
    public static final InterceptorKey key = new InterceptorKey();
}
