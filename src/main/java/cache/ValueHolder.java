/*
 * Caches a value behind a SoftReference; if the collector clears it, or the factory returned null,
 * the next getOrSetWithLock runs the factory again.
 */
package cache;

import java.lang.ref.SoftReference;
import java.util.function.Supplier;

/** A softly held value, computed once under a lock. */
public final class ValueHolder<T> {
    public volatile SoftReference<T> reference = new SoftReference<>(null);

    public synchronized T getOrSetWithLock(Supplier<T> factory) {
        T value = reference.get();
        if (value == null) {
            value = factory.get();
            reference = new SoftReference<>(value);
        }
        return value;
    }
}
