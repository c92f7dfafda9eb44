/*
 * Holds the reduced server view that VpnServerData.toDto builds, where only apiType is non-null.
 */
package my.models

data class VpnServerDto(
    val id: Long?,
    val countryName: String?,
    val countryCode: String?,
    val ip: String?,
    val isPremium: Boolean?,
    val apiType: String
)
