/*
 * Context element type that ContextFolder looks up under InterceptorKey.
 */
package coroutines.core;

public interface ContinuationInterceptor extends CoroutineElement {
}
