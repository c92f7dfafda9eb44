/*
 * Pairs a nullable DetailResult with a nullable integer status.
 */
package my.api5.models

data class VpnDetailResponseBody(
    val result: DetailResult?,
    val status: Int?
)
