package my.native1a

/** Stand-in for the app's native id library: the app id comes from a system property. */
object NativeLib {
    @JvmField
    val instance = this

    fun getAppId(): String = System.getProperty("vpn.api.appId", "test-app-id")
}
