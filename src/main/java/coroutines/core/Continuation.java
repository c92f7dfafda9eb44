/*
 * Receives a result through resumeWith and reports the context it runs in.
 */
package coroutines.core;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
