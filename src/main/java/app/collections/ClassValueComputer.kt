package app.collections

import cache.ValueHolder

/**
 * A [ClassValue] that computes a value for each class according to [kind].
 * @param kind 0 to map the class with [ClassMapper], any other value to create a [ValueHolder] instance.
 */
class ClassValueComputer(
    @JvmField val kind: Int
) : ClassValue<Any>() {

    /**
     * Compute a value for the given class.
     * @param type The class to compute a value for.
     * @return The computed value.
     */
    override fun computeValue(type: Class<*>): Any {
        // ClassValue caches the returned value per class; kind 0 expects only Throwable
        // subclasses.
        return when (kind) {
            0 -> ClassMapper.map(type as Class<out Throwable>)
            else -> ValueHolder<Class<*>>()
        }
    }
}
