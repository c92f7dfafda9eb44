package app.collections

import java.lang.reflect.Constructor
import kotlin.jvm.internal.Lambda

/**
 * A [ThrowableCopier] is a function that creates a copy of a [Throwable] instance.
 */
class ThrowableCopier(@JvmField val constructor: Constructor<*>, @JvmField val type: Int) :
    Lambda<Throwable>(1), (Throwable) -> Throwable {
    /**
     * Creates a copy of the given [throwable].
     *
     * @param throwable The [Throwable] instance to copy.
     * @return A copy of the given [throwable].
     * @throws IllegalAccessException If the [constructor] is not accessible.
     * @throws InvocationTargetException If an exception is thrown from the [constructor].
     * @throws ReflectiveOperationException If the [constructor] cannot be invoked.
     */
    override fun invoke(throwable: Throwable): Throwable = when (type) {
        // (message, cause)
        0 -> constructor.newInstance(throwable.message, throwable) as Throwable
        // (message), cause set afterwards
        1 -> (constructor.newInstance(throwable.message) as Throwable).apply { initCause(throwable) }
        // (cause)
        2 -> constructor.newInstance(throwable) as Throwable
        // no arguments, cause set afterwards
        else -> (constructor.newInstance() as Throwable).apply { initCause(throwable) }
    }
}
