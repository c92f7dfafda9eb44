/*
 * Request bodies as data classes; every constructor field is nullable.
 */
package my.api5.models

data class VpnRequestBody(val username: String?, val password: String?)

data class VpnServerRequestBody(val username: String?, val password: String?)

data class VpnDetailRequestBody(
    val username: String?,
    val password: String?,
    val country: String?,
    val timestamp: Long?,
    val uid: Long?,
    val appkey: String?,
    val version: Int?
) {
    /**
     * Declared in the body, pkg is left out of equals, hashCode, toString and copy.
     */
    var pkg: String? = null
}
