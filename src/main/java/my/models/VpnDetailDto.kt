package my.models

/**
 * The connection detail of one server, as every API family maps it.
 */
data class VpnDetailDto(
    val id: Long?,
    val userName: String?,
    val password: String?,
    val configData: String?,
    val ip: String?,
    val countryName: String?,
    val countryCode: String?,
    val apiType: String?
)
