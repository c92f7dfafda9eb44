package my.native1b

/** Stand-in for the app's native key library: it holds no certificate or key. */
object NativeLib {
    fun getCertificate(): String = ""

    fun getHardKey(): String = ""
}
