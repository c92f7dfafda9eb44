/*
 * Carries one server-detail response: a numeric code and the server data, both nullable.
 */
package my.models

data class VpnDetailResponseBody(
    val code: Int?,
    val data: VpnServerData?
)
