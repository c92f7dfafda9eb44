package coroutines.core;

/**
 * The key an element of a context is found by.
 */
public interface ContextKey {
}
