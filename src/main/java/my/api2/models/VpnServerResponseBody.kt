/*
 * Converts a nullable server list to VpnServerDto values.
 */
package my.api2.models

import my.models.VpnServerDto

data class VpnServerResponseBody(
    val servers: List<VpnServerData?>?,
) {
    /**
     * A null list gives null, and null entries stay null.
     */
    fun toDto() = servers?.map { it?.toDto() }
}
