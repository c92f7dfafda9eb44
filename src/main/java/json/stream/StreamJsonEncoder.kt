/*
 * Writes values as JSON text straight to a JsonWriter through the kotlinx.serialization encoder
 * protocol. beginStructure picks a WriteMode from the descriptor and prints its opening bracket.
 * It returns this encoder or a per-mode child that shares the same writer and the same children
 * cache. encodeElement then writes the commas, keys and colons that mode needs, and endStructure
 * writes the closing bracket. The writingKey flag makes primitives used as map keys come out
 * quoted. For polymorphic values, a pending discriminator is written by the next beginStructure as
 * the object's first property.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.SealedSerializationApi::class)

package json.stream

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.findPolymorphicSerializer
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.modules.SerializersModule

/**
 * children is indexed by WriteMode.ordinal and handed on to child encoders, so one array serves a
 * whole encode. A null array means encoders are not reused.
 */
internal class StreamJsonEncoder(
    private val composer: JsonWriter,
    override val json: Json,
    private val mode: WriteMode,
    private val children: Array<JsonEncoder?>?
) : JsonEncoder, AbstractEncoder() {
    override val serializersModule: SerializersModule = json.serializersModule
    private val configuration: JsonConfiguration = json.configuration
    /**
     * True while the current MAP element is a key. Primitive encoders then print the value as a
     * quoted string, e.g. Int 5 becomes "5".
     */
    private var writingKey = false
    /**
     * Set by encodeSerializableValue for a polymorphic value, then written and cleared by the next
     * beginStructure.
     */
    private var polymorphicDiscriminator: String? = null

    init {
        // registers this encoder as the reusable one for its mode
        val index = mode.ordinal
        // Stores this encoder in its mode's slot so beginStructure can hand it out again for a
        // structure of that mode.
        if (children != null) {
            val cached = children[index]
            if (cached !== null || cached !== this) children[index] = this
        }
    }

    private fun print(v: String) = composer.print(v)

    public override fun encodeString(value: String) = composer.printQuoted(value)

    /**
     * Sends the element through its own serializer, so a JSON tree is emitted through the same
     * encode calls as any other value.
     */
    public override fun encodeJsonElement(element: JsonElement) {
        encodeSerializableValue(JsonElement.serializer(), element)
    }

    public override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        // writes the opening bracket of the new mode

        val composer: JsonWriter = this.composer
        // The chosen mode's begin string is the opening bracket, and indent is raised for the
        // contents.
        val newMode = switchMode(json, descriptor)
        composer.print(newMode.begin)
        composer.indent()

        // A queued discriminator becomes the first key-value pair, with the descriptor's serial
        // name as its value. Clearing it stops nested structures from repeating it.
        polymorphicDiscriminator?.let { discriminator ->
            composer.newlineAndIndent()
            encodeString(discriminator)
            composer.print(':')
            composer.space()
            encodeString(descriptor.serialName)
            polymorphicDiscriminator = null
        }
        // A matching mode keeps this encoder. Otherwise the cached child for the new mode is
        // reused, or a new one is built, and its init registers it in children.
        return when (mode) {
            newMode -> this
            else -> children?.let {
                it[newMode.ordinal] ?: StreamJsonEncoder(
                    composer,
                    json,
                    newMode,
                    it
                )
            } ?: StreamJsonEncoder(
                composer,
                json,
                newMode,
                children
            )
        }
    }

    public override fun endStructure(descriptor: SerialDescriptor) {
        // writes the closing bracket of the current mode

        mode.end

        // Indent is lowered before the newline, so the closing bracket lines up with the line that
        // opened the structure.
        with(composer) {
            decrementIndent()
            newlineAndIndent()
            composer.print(mode.end)
        }
    }

    public override fun encodeNull() = print("null")

    @Suppress("UNCHECKED_CAST")
    public override fun <T> encodeSerializableValue(
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        // With array polymorphism off, the concrete serializer is looked up from the runtime
        // value, and the discriminator is queued for its beginStructure. Otherwise the given
        // serializer writes the value as it stands.
        if (serializer is AbstractPolymorphicSerializer<*> && !configuration.useArrayPolymorphism) {
            val discriminator: String = serializer.descriptor.polymorphicName(json)
            val casted: AbstractPolymorphicSerializer<Any> = serializer as AbstractPolymorphicSerializer<Any>
            val actual: SerializationStrategy<Any> = casted.findPolymorphicSerializer(this, value as Any)
            checkKind(actual.descriptor.kind)
            this.polymorphicDiscriminator = discriminator
            actual.serialize(this, value)
        } else serializer.serialize(this, value)
    }

    /**
     * Unsigned inline values get an encoder whose writer is a ComposerForUnsigned, reusing the
     * current writer if it already is one. children is null, so that encoder is not cached. Other
     * inline classes go through this encoder.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder =
        if (descriptor.isUnsignedNumber) StreamJsonEncoder(
            composer = composer as? ComposerForUnsigned
                ?: ComposerForUnsigned(composer.output, writingKey),
            json = json,
            mode = mode,
            children = null
        ) else this

    /**
     * Writes whatever must come before the element at index, and always returns true so every
     * element is encoded.
     */
    public override fun encodeElement(descriptor: SerialDescriptor, index: Int): Boolean {
        when (mode) {
            // List items after the first are preceded by a comma, and each starts on a new
            // indented line.
            WriteMode.LIST -> composer.apply {
                if (!writingFirst) print(',')
                newlineAndIndent()
            }
            // Map elements alternate key and value. Even indexes are keys (comma, newline,
            // writingKey true) and odd indexes are values (colon, space, writingKey false). So
            // {"a":1,"b":2} runs indexes 0 to 3 as a, 1, b, 2. The first element is always treated
            // as a key.
            WriteMode.MAP -> composer.apply {
                if (!writingFirst) {
                    writingKey = when (index % 2) {
                        0 -> {
                            print(',')
                            newlineAndIndent()
                            true
                        }
                        else -> {
                            print(':')
                            space()
                            false
                        }
                    }
                } else {
                    writingKey = true
                    newlineAndIndent()
                }
            }
            // Index 0 is written as a key, and index 1 follows ", " as a value.
            WriteMode.POLY_OBJ -> {
                when (index) {
                    0 -> writingKey = true
                    1 -> {
                        composer.apply {
                            print(',')
                            space()
                        }
                        writingKey = false
                    }
                }
            }
            else -> composer.apply {
                if (!writingFirst) print(',')
                newlineAndIndent()
                encodeString(descriptor.getElementName(index))
                print(':')
                space()
            }
        }
        return true
    }

    /**
     * Enums are written as their element name, quoted.
     */
    public override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) =
        encodeString(enumDescriptor.getElementName(index))

    /**
     * Keys become strings such as "1.5". With special values disallowed, NaN or Infinity raises
     * InvalidFloatingPointEncoded, which carries the output text.
     */
    public override fun encodeDouble(value: Double) {
        if (writingKey) encodeString(value.toString()) else composer.print(value)
        if (!configuration.allowSpecialFloatingPointValues && (value.isInfinite() || value.isNaN())) {
            throw InvalidFloatingPointEncoded(value, composer.output.toString())
        }
    }

    public override fun encodeShort(value: Short) {
        if (writingKey) encodeString(value.toString()) else composer.print(value)
    }

    /**
     * The same encodeDefaults setting decides this for every element.
     */
    public override fun shouldEncodeElementDefault(
        descriptor: SerialDescriptor,
        index: Int
    ): Boolean = configuration.encodeDefaults

    public override fun encodeByte(value: Byte) {
        if (writingKey) encodeString(value.toString()) else composer.print(value)
    }

    public override fun encodeBoolean(value: Boolean) {
        if (writingKey) encodeString(value.toString()) else composer.print(value)
    }

    public override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        // A null element is skipped entirely, key included, unless explicitNulls is on. Non-null
        // values always go through.
        if (value != null || configuration.explicitNulls) super.encodeNullableSerializableElement(
            descriptor,
            index,
            serializer,
            value
        )
    }

    public override fun encodeInt(value: Int) {
        if (writingKey) encodeString(value.toString()) else composer.print(value)
    }

    /**
     * Follows the same key quoting and special-value check as encodeDouble.
     */
    public override fun encodeFloat(value: Float) {
        if (writingKey) encodeString(value.toString()) else composer.print(value)
        if (!configuration.allowSpecialFloatingPointValues && (value.isInfinite() || value.isNaN())) {
            throw InvalidFloatingPointEncoded(value, composer.output.toString())
        }
    }

    public override fun encodeLong(value: Long) {
        if (writingKey) encodeString(value.toString()) else composer.print(value)
    }

    /**
     * A Char is written as a one-character JSON string.
     */
    public override fun encodeChar(value: Char) = encodeString(value.toString())
}
