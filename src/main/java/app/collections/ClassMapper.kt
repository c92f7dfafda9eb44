/*
 * map builds a copier for an exception class once, from reflection, and returns it as a function.
 * Two checks guard it: the class's instance fields must match Throwable's in number, and rank must
 * find a public constructor of a known shape.
 */
package app.collections

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

/**
 * Finds how to copy an exception of a class: through its best constructor, keeping the message;
 * a class with extra fields, or without a usable constructor, gives a copier that returns null.
 */
object ClassMapper {
    @JvmStatic
    fun map(type: Class<out Throwable>): (Throwable) -> Throwable? {
        // Instance fields are counted across the whole superclass chain, so any extra field, even
        // a subclass's own, gives a copier that always returns null.
        if (fieldCount(type) != fieldCount(Throwable::class.java)) return { null }
        var best: Pair<Int, ThrowableCopier>? = null
        for (constructor in type.constructors) {
            val candidate = rank(constructor) ?: continue
            // Only a strictly higher rank replaces the best so far.
            if (best == null || candidate.first > best.first) best = candidate
        }
        val copier = best?.second ?: return { null }
        return { original ->
            try {
                // Any exception thrown while copying also gives null.
                copier(original).takeIf { it.message == original.message || it.message == original.toString() }
            } catch (e: Throwable) {
                null
            }
        }
    }

    private fun rank(constructor: Constructor<*>): Pair<Int, ThrowableCopier>? {
        val p = constructor.parameterTypes
        return when {
            // Ranks from 3 for (String, Throwable) down to 0 for no parameters; any other
            // signature is not used.
            p.size == 2 && p[0] == String::class.java && p[1] == Throwable::class.java -> 3 to ThrowableCopier(constructor, 0)
            p.size == 1 && p[0] == String::class.java -> 2 to ThrowableCopier(constructor, 1)
            p.size == 1 && p[0] == Throwable::class.java -> 1 to ThrowableCopier(constructor, 2)
            p.isEmpty() -> 0 to ThrowableCopier(constructor, 3)
            else -> null
        }
    }

    private fun fieldCount(type: Class<*>): Int {
        var count = 0
        var current: Class<*>? = type
        while (current != null) {
            count += current.declaredFields.count { !Modifier.isStatic(it.modifiers) }
            current = current.superclass
        }
        return count
    }
}
