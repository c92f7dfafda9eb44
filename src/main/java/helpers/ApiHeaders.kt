package helpers

import java.util.Base64

object ApiHeaders {
    /**
     * The value of the vpn-lat header.
     */
    fun vpnLat(): String = "0"

    /**
     * The Base64 .ovpn text of an api4 answer; missing or not Base64 gives null.
     */
    fun decodeConfig(encoded: String?): String? = try {
        // trim drops surrounding white space, such as a trailing line break, before decoding.
        encoded?.let { String(Base64.getDecoder().decode(it.trim()), Charsets.UTF_8) }
    } catch (e: IllegalArgumentException) {
        null
    }
}
