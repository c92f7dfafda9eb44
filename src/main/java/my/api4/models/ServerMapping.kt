package my.api4.models

import my.models.VpnServerDto

/**
 * The country name goes into countryName, the key both detail calls look a server up by.
 */
fun List<VpnServerResponseBody?>.toDto(): List<VpnServerDto> = mapNotNull {
    // Null entries are dropped; "4" is the tag ServerListAggregator routes detail requests by.
    it?.let { VpnServerDto(null, it.country, it.shortcountry, null, false, "4") }
}
