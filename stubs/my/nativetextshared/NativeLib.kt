package my.nativetextshared

/**
 * Stand-in for the app's native text library (cannot be had): the API hosts and the
 * Authorization value come from system properties, never a fixed address.
 */
object NativeLib {
    @JvmField
    val instance = this

    fun getHost(): String = System.getProperty("vpn.api.host") ?: ""

    fun getHostMine(): String = System.getProperty("vpn.api.hostMine") ?: getHost()

    fun getMerry(): String = System.getProperty("vpn.api.authorization", "test-authorization")
}
