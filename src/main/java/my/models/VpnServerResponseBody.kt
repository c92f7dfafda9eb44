/*
 * Wraps a status code and a server list; toDto returns null for a null list and keeps null entries
 * as null.
 */
package my.models

data class VpnServerResponseBody(
    val code: Int?,
    val data: List<VpnServerData?>?
) {
    fun toDto(apiType: String) = data?.map {
        it?.toDto(apiType)
    }
}
