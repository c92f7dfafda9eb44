/*
 * Tests host canonicalisation, Okio sink and source helpers, bounds and byte checks, view-state
 * codes, a reflective proxy, response-body converters and a streaming JSON encoder. Most helpers
 * are on AuthTokenProvider and are checked with small literal inputs whose expected outputs fix
 * each rule. The encoder test compares each streamed string with Json.encodeToString for the same
 * serializer, so the two must stay equal character for character.
 */
package app.net

import android.view.View
import app.json.CloseableConverter
import app.json.JsonResponseConverter
import json.stream.JsonWriter
import json.stream.StreamJsonEncoder
import json.stream.WriteMode
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.source
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import kotlin.reflect.typeOf

@RunWith(RobolectricTestRunner::class)
class NetAndJsonTest {
    @Test
    fun hostsAreCanonicalised() {
        // Brackets are stripped and the longest run of zero groups collapses to ::.
        assertEquals("2001:db8::1", AuthTokenProvider.canonicalizeHost("[2001:db8:0:0:0:0:0:1]"))
        // Two equal runs of two zeros: only the first collapses.
        assertEquals("2001:db8::1:0:0:1", AuthTokenProvider.canonicalizeHost("2001:db8:0:0:1:0:0:1"))
        // An IPv4-mapped address comes back as plain dotted IPv4.
        assertEquals("1.2.3.4", AuthTokenProvider.canonicalizeHost("::ffff:1.2.3.4"))
        assertEquals("example.com", AuthTokenProvider.canonicalizeHost("ExAmple.COM"))
        // A space, too few groups, or nine groups give null.
        assertNull(AuthTokenProvider.canonicalizeHost("a b"))
        assertNull(AuthTokenProvider.canonicalizeHost("[1:2:3]"))
        assertNull(AuthTokenProvider.canonicalizeHost("1:2:3:4:5:6:7:8:9"))
        // The range 0 to 6 starts with 12345, which has five hex digits, more than one group
        // holds, so the result is null.
        assertNull(AuthTokenProvider.decodeIpv6(0, 6, "12345::"))
    }

    @Test
    fun okioHelpersWriteAppendAndCheckBounds() {
        val file = File.createTempFile("sink", ".txt")
        // The appending sink keeps the earlier "ab", so the file reads "abcd".
        AuthTokenProvider.bufferSink(AuthTokenProvider.fileSink(file)).use { it.writeUtf8("ab") }
        AuthTokenProvider.bufferSink(AuthTokenProvider.appendingFileSink(file)).use { it.writeUtf8("cd") }
        assertEquals("abcd", AuthTokenProvider.buffer(file.source()).use { it.readUtf8() })

        // Port 0 picks a free port, and a backlog of 1 on loopback serves the single client.
        ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { server ->
            Socket(server.inetAddress, server.localPort).use { client ->
                server.accept().use { peer ->
                    AuthTokenProvider.bufferSink(AuthTokenProvider.socketSink(client)).apply { writeUtf8("ping"); flush() }
                    // readUtf8(4) reads exactly the four bytes of "ping", so it does not wait for
                    // the end of the stream.
                    assertEquals("ping", AuthTokenProvider.buffer(AuthTokenProvider.socketSource(peer)).readUtf8(4))
                }
            }
        }

        // Offset 4 plus count 6 equals size 10 and passes; count 7 overruns and a negative offset
        // fails.
        AuthTokenProvider.checkOffsetAndCount(10, 4, 6)
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { AuthTokenProvider.checkOffsetAndCount(10, 4, 7) }
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { AuthTokenProvider.checkOffsetAndCount(10, -1, 1) }
        // Compares two bytes from the given offsets: from offset 1 both arrays hold 2 and 3, while
        // from offset 0 they differ, 1 against 9.
        assertTrue(AuthTokenProvider.rangeEquals(byteArrayOf(1, 2, 3), 1, byteArrayOf(9, 2, 3), 1, 2))
        assertFalse(AuthTokenProvider.rangeEquals(byteArrayOf(1, 2, 3), 0, byteArrayOf(9, 2, 3), 0, 2))
        assertEquals(0x44332211, AuthTokenProvider.reverseBytesInt(0x11223344))
    }

    @Test
    fun viewStateAndReflectiveProxy() {
        val view = View(RuntimeEnvironment.getApplication())
        // A fresh view gives 2 and alpha 0 gives 4. GONE gives 3 even with alpha 0, so visibility
        // is checked before alpha. INVISIBLE with full alpha gives 4.
        assertEquals(2, AuthTokenProvider.viewState(view))
        view.alpha = 0f
        assertEquals(4, AuthTokenProvider.viewState(view))
        view.visibility = View.GONE
        assertEquals(3, AuthTokenProvider.viewState(view))
        view.visibility = View.INVISIBLE
        view.alpha = 1f
        assertEquals(4, AuthTokenProvider.viewState(view))

        var ran = 0
        val proxy = AuthTokenProvider.newProxy(Runnable::class.java, ReflectiveInvocationHandler(Runnable { ran++ })) as Runnable
        proxy.run()
        assertEquals(1, ran)
        // A null handler gives null rather than a proxy.
        assertNull(AuthTokenProvider.newProxy(Runnable::class.java, null))
        val failing = AuthTokenProvider.newProxy(Runnable::class.java, ReflectiveInvocationHandler(Runnable { throw IllegalStateException("own") })) as Runnable
        // The target's own exception reaches the caller as it was thrown, not wrapped in
        // InvocationTargetException.
        assertEquals("own", assertThrows(IllegalStateException::class.java) { failing.run() }.message)
    }

    @Test
    fun responseConvertersDecodeLenientlyAndCloseTheBody() {
        val closed = mutableListOf<String>()
        // A body that records its text when closed, so the test can count closes.
        fun body(text: String) = object : okhttp3.ResponseBody() {
            val inner = text.toResponseBody()
            override fun contentType() = inner.contentType()
            override fun contentLength() = inner.contentLength()
            override fun source() = inner.source()
            override fun close() { closed += text; inner.close() }
        }
        val converter = JsonResponseConverter(typeOf<Map<String, List<Int>>>())
        // Lenient parsing accepts the unquoted key a.
        assertEquals(mapOf("a" to listOf(1, 2), "b" to emptyList<Int>()), converter.convert(body("{a: [1,2], \"b\": []}")))
        // A list where a map is expected throws SerializationException. The body is still closed:
        // three bodies are converted, and the count below is 3.
        assertThrows(SerializationException::class.java) { converter.convert(body("[1]")) }
        assertNull(converter.convert(null))
        // CloseableConverter ignores the content, returns null and closes the body.
        assertNull(CloseableConverter().convert(body("ignored")))
        assertEquals(3, closed.size)
    }

    private fun <T> stream(json: Json, serializer: SerializationStrategy<T>, value: T): String {
        val out = StringBuilder()
        // One encoder slot per WriteMode, all empty at the start.
        StreamJsonEncoder(JsonWriter(out), json, WriteMode.OBJ, arrayOfNulls<JsonEncoder>(WriteMode.entries.size)).encodeSerializableValue(serializer, value)
        return out.toString()
    }

    @Test
    fun streamingEncoderWritesWhatJsonWrites() {
        val json = Json
        // The key holds a quote and a newline, so escaping is compared too.
        val map = mapOf("a\"\n" to listOf(1, 2), "b" to emptyList())
        val maps = MapSerializer(String.serializer(), ListSerializer(Int.serializer()))
        assertEquals(json.encodeToString(maps, map), stream(json, maps, map))
        val element = json.parseToJsonElement("{\"x\":[true,null,1.5,\"s\"]}")
        assertEquals(json.encodeToString(JsonElement.serializer(), element), stream(json, JsonElement.serializer(), element))
        // 4000000000 is above Int.MAX_VALUE, so it shows whether unsigned values are written as
        // unsigned numbers.
        val unsigned = mapOf(4000000000u to listOf(4000000000u))
        val unsignedMaps = MapSerializer(UInt.serializer(), ListSerializer(UInt.serializer()))
        assertEquals(json.encodeToString(unsignedMaps, unsigned), stream(json, unsignedMaps, unsigned))
        // NaN is rejected by default, and written bare as NaN once special floating-point values
        // are allowed.
        assertThrows(SerializationException::class.java) { stream(json, Double.serializer(), Double.NaN) }
        assertEquals("NaN", stream(Json { allowSpecialFloatingPointValues = true }, Double.serializer(), Double.NaN))
    }
}
