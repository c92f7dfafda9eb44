/*
 * One VPN server entry; every field is non-null, including open_vpn_config and useTorrent.
 */
package my.api4.models

data class VpnServerByCountryResponseBody(
    val id: Long,
    val hostname: String,
    val ip: String,
    val country: String,
    val shortcountry: String,
    val city: String,
    val category: String,
    val open_vpn_config: String,
    val useTorrent: Boolean
)
