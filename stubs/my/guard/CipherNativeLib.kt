package my.guard

import android.content.Context
import java.util.Base64

/**
 * Stand-in for the app's native cipher (not the real cipher): Base64 framing, shared with the API
 * server stand-in. decrypt gives null for empty or invalid input.
 */
object CipherNativeLib {
    @JvmField
    val instance = this

    fun encrypt(data: ByteArray, key: ByteArray?, context: Context?): ByteArray? = Base64.getEncoder().encode(data)

    fun decrypt(data: ByteArray, key: ByteArray?, context: Context?): ByteArray? = try {
        val text = String(data, Charsets.US_ASCII).filterNot { it.isWhitespace() }
        if (text.isEmpty()) null else Base64.getDecoder().decode(text)
    } catch (e: IllegalArgumentException) {
        null
    }
}
