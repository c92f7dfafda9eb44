/*
 * Context behaviour for a single element, and plus for any context, which folds the added
 * context's elements onto self.
 */
package contexts;

import coroutines.core.ContextFolder;
import coroutines.core.ContextKey;
import coroutines.core.CoroutineContext;
import coroutines.core.CoroutineElement;
import coroutines.core.EmptyCoroutineContext;

/**
 * What a single element does as a context.
 */
public final class ContextHelpers {
    private ContextHelpers() {
    }

    public static CoroutineElement get(CoroutineElement element, ContextKey key) {
        return element.getKey().equals(key) ? element : null;
    }

    public static CoroutineContext minusKey(CoroutineElement element, ContextKey key) {
        // Removing the element's own key leaves the empty context; other keys leave the element.
        return element.getKey().equals(key) ? EmptyCoroutineContext.INSTANCE : element;
    }

    public static CoroutineContext plus(CoroutineContext self, CoroutineContext context) {
        // Adding the empty context returns self without folding.
        return context == EmptyCoroutineContext.INSTANCE ? self : (CoroutineContext) context.fold(self, ContextFolder.contextFolder);
    }
}
