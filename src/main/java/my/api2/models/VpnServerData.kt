/*
 * Holds one server entry whose fields may all be null, and converts it to a VpnServerDto.
 */
package my.api2.models

import my.models.VpnServerDto

data class VpnServerData(
    val id: Long?,
    val country_code: String?,
    val city: String?,
    val ip: String?,
    val protocol: String?,
    val port: Long?,
    val order: Int?,
    val use_file: Int?,
    val connected_devices: Long?,
) {
    /**
     * Only id, country_code and ip are passed on; the other arguments are fixed literals.
     */
    fun toDto() = VpnServerDto(
        this.id,
        "",
        this.country_code,
        this.ip,
        false,
        "2"
    )
}
