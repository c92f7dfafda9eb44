/*
 * A single context entry that is itself a context and reports its key.
 */
package coroutines.core;

public interface CoroutineElement extends CoroutineContext {
    ContextKey getKey();
}
