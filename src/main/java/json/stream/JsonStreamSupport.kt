/*
 * Produces compact JSON text in a StringBuilder, plus the descriptor helpers a writer uses.
 * JsonWriter emits no whitespace, so its indentation hooks only toggle writingFirst;
 * ComposerForUnsigned reuses its quoting and swaps the integer prints for unsigned ones.
 * switchMode decides the brackets for each structure, and the remaining functions resolve the
 * class discriminator, reject kinds that cannot be written polymorphically and build errors.
 */
@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package json.stream

import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.getContextualDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Compact JSON text written into [output]; [writingFirst] is true until the first element of the
 * current structure is written.
 */
internal open class JsonWriter(@JvmField val output: StringBuilder) {
    /**
     * indent sets it on entering a structure and newlineAndIndent clears it; only this class and
     * its subclasses can assign it.
     */
    var writingFirst = true
        protected set

    fun indent() {
        writingFirst = true
    }

    /**
     * No-op, like space, because compact output has no line breaks or indentation.
     */
    fun decrementIndent() {}

    fun newlineAndIndent() {
        writingFirst = false
    }

    fun space() {}

    fun print(v: Char) {
        output.append(v)
    }

    fun print(v: String) {
        output.append(v)
    }

    /**
     * Widening to Long prints the signed decimal; the unsigned subclass overrides this and the
     * other integer prints.
     */
    open fun print(v: Byte) {
        output.append(v.toLong())
    }

    open fun print(v: Short) {
        output.append(v.toLong())
    }

    open fun print(v: Int) {
        output.append(v.toLong())
    }

    open fun print(v: Long) {
        output.append(v)
    }

    /**
     * Uses the platform toString, so 1f prints as 1.0.
     */
    fun print(v: Float) {
        output.append(v.toString())
    }

    fun print(v: Double) {
        output.append(v.toString())
    }

    fun print(v: Boolean) {
        output.append(v.toString())
    }

    fun printQuoted(value: String) {
        output.append('"')
        for (c in value) {
            when {
                c == '"' -> output.append("\\\"")
                c == '\\' -> output.append("\\\\")
                c == '\n' -> output.append("\\n")
                c == '\r' -> output.append("\\r")
                c == '\t' -> output.append("\\t")
                c == '\b' -> output.append("\\b")
                c == '\u000c' -> output.append("\\f")
                c < ' ' -> output.append("\\u00").append(Character.forDigit(c.code shr 4, 16)).append(Character.forDigit(c.code and 15, 16))
                else -> output.append(c)
            }
        }
        output.append('"')
    }
}

/** Writes integers as their unsigned values, quoted when they are a map key. */
internal class ComposerForUnsigned(output: StringBuilder, private val forceQuoting: Boolean) : JsonWriter(output) {
    /**
     * toUInt keeps the bits, so -1 prints as 4294967295.
     */
    override fun print(v: Int) = printUnsigned(v.toUInt().toString())

    override fun print(v: Long) = printUnsigned(v.toULong().toString())

    override fun print(v: Byte) = printUnsigned(v.toUByte().toString())

    override fun print(v: Short) = printUnsigned(v.toUShort().toString())

    /**
     * With forceQuoting the digits are quoted, as JSON object keys must be strings.
     */
    private fun printUnsigned(text: String) {
        if (forceQuoting) printQuoted(text) else print(text)
    }
}

internal enum class WriteMode(@JvmField val begin: Char, @JvmField val end: Char) {
    /**
     * POLY_OBJ and LIST share square brackets; MAP and OBJ share braces.
     */
    OBJ('{', '}'), LIST('[', ']'), MAP('{', '}'), POLY_OBJ('[', ']')
}

/** How a structure of this descriptor is written; a map key that is not a primitive needs allowStructuredMapKeys. */
internal fun switchMode(json: Json, desc: SerialDescriptor): WriteMode = when (desc.kind) {
    is PolymorphicKind -> WriteMode.POLY_OBJ
    StructureKind.LIST -> WriteMode.LIST
    StructureKind.MAP -> {
        // Element 0 of a map descriptor is the key; contextual keys are replaced by the module's
        // registered descriptor and inline keys by their wrapped type until neither applies,
        // stopping when no contextual descriptor is found.
        var key = desc.getElementDescriptor(0)
        while (true) {
            key = when {
                key.kind == SerialKind.CONTEXTUAL -> json.serializersModule.getContextualDescriptor(key) ?: break
                key.isInline -> key.getElementDescriptor(0)
                else -> break
            }
        }
        when {
            // A Map<Int, String> writes as an object; a key of class kind writes the map as a list
            // only with allowStructuredMapKeys, and otherwise throws.
            key.kind is PrimitiveKind || key.kind == SerialKind.ENUM -> WriteMode.MAP
            json.configuration.allowStructuredMapKeys -> WriteMode.LIST
            else -> throw SerializationException(
                "Value of type '${key.serialName}' can't be used in JSON as a key in the map. " +
                    "It should have either primitive or enum kind, but its kind is '${key.kind}'."
            )
        }
    }
    else -> WriteMode.OBJ
}

/**
 * A JsonClassDiscriminator on the descriptor overrides the configured classDiscriminator.
 */
internal fun SerialDescriptor.polymorphicName(json: Json): String =
    annotations.filterIsInstance<JsonClassDiscriminator>().firstOrNull()?.discriminator
        ?: json.configuration.classDiscriminator

internal fun checkKind(kind: SerialKind) {
    // error throws IllegalStateException; kinds other than these three pass.
    if (kind is SerialKind.ENUM) error("Enums cannot be serialized polymorphically with 'type' parameter.")
    if (kind is PrimitiveKind) error("Primitives cannot be serialized polymorphically with 'type' parameter. You can use 'JsonBuilder.useArrayPolymorphism' instead.")
    if (kind is PolymorphicKind) error("Actual serializer for polymorphic cannot be polymorphic itself")
}

/**
 * Builds the exception without throwing it; the caller decides when to throw.
 */
internal fun InvalidFloatingPointEncoded(value: Number, output: String): SerializationException = SerializationException(
    "Unexpected special floating-point value $value. By default, non-finite floating point values are prohibited " +
        "because they do not conform JSON specification. It is possible to deserialize them using " +
        "'JsonBuilder.allowSpecialFloatingPointValues = true'\nCurrent output: $output"
)

private val unsignedDescriptors = setOf(UInt.serializer().descriptor, ULong.serializer().descriptor, UByte.serializer().descriptor, UShort.serializer().descriptor)

/**
 * isInline is checked first, so the set lookup runs only for inline descriptors.
 */
internal val SerialDescriptor.isUnsignedNumber: Boolean
    get() = isInline && this in unsignedDescriptors
