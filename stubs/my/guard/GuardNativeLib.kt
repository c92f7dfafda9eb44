package my.guard

import android.content.Context

/** Stand-in for the app's native guard library: the API key comes from a system property. */
object GuardNativeLib {
    @JvmField
    val instance = this

    fun key(context: Context?): ByteArray? = System.getProperty("vpn.api.apiKey", "test-api-key").toByteArray()
}
