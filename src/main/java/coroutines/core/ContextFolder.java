/*
 * Supplies two fold operations over context elements, picked by kind. Kind 0, stringFolder, joins
 * the elements' strings into one comma-separated text. Kind 1, contextFolder, merges an element
 * into an accumulated context. The element replaces any existing one with the same key, and a
 * continuation interceptor is kept first in the result. Both kinds check their arguments for null
 * before use.
 */
package coroutines.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.function.BiFunction;

import kotlin.jvm.internal.Lambda;

public final class ContextFolder extends Lambda implements BiFunction {
    public static final ContextFolder contextFolder = new ContextFolder(1);
    public static final ContextFolder stringFolder = new ContextFolder(0);
    public final int kind;

    public ContextFolder(int kind) {
        // Arity 2 matches the two arguments taken by apply.
        super(2);
        this.kind = kind;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object acc, Object element) {
        switch (this.kind) {
            case 0:
                String str = (String) acc;
                CoroutineElement coroutineElement = (CoroutineElement) element;
                Intrinsics.checkNotNullParameter(str, "acc");
                Intrinsics.checkNotNullParameter(coroutineElement, "element");
                // The first element is taken alone and later ones are appended after a comma:
                // folding A then B from "" gives "A", then "A, B".
                return str.length() == 0 ? coroutineElement.toString() : str + ", " + coroutineElement;
            default:
                CoroutineContext coroutineContext = (CoroutineContext) acc;
                CoroutineElement coroutineElement2 = (CoroutineElement) element;
                Intrinsics.checkNotNullParameter(coroutineContext, "acc");
                Intrinsics.checkNotNullParameter(coroutineElement2, "element");
                // Removing the element's key first means a new element replaces an existing one
                // with that key instead of sitting beside it.
                CoroutineContext minusKey = coroutineContext.minusKey(coroutineElement2.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                // This is a reference comparison with the shared empty instance; if nothing else
                // remains, the element alone is the result.
                if (minusKey == emptyCoroutineContext) {
                    return coroutineElement2;
                }
                InterceptorKey interceptorKey = InterceptorKey.key;
                ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(interceptorKey);
                if (continuationInterceptor == null) {
                    return new HandlerHolder(coroutineElement2, minusKey);
                }
                // The interceptor is pulled out of the rest and placed as the first part of the
                // result, wrapping the element and whatever else remains.
                CoroutineContext minusKey2 = minusKey.minusKey(interceptorKey);
                return minusKey2 == emptyCoroutineContext ? new HandlerHolder(continuationInterceptor, coroutineElement2) : new HandlerHolder(continuationInterceptor, new HandlerHolder(coroutineElement2, minusKey2));
        }
    }
}
