/*
 * Models one server record with every field nullable and derives a normalized country code and a
 * premium flag from it; toDto copies the id, country name, derived code, ip and premium flag, plus
 * the caller's apiType, into a VpnServerDto.
 */
package my.models

data class VpnServerData(
    val hostName: String?,
    val ip: String?,
    val image: String?,
    val speed: Long?,
    val countryName: String?,
    val countryCode: String?,
    val quality: Long?,
    val configData: String?,
    val city: String?,
    val score: Long?,
    val group: String?,
    val userName: String?,
    val password: String?,
    val certificate: String?,
    val type: Long?,
    val premium: Long?, // 1: premium
    val port: Long?,
    val point: Long?,
    val tag: String?,
    val id: Long?
) {
    val countryCodeOk get() = VpnDataHelper.getCountryCodeOk(countryCode)
    /**
     * True when the country code is "test" in any letter case, or when premium is exactly 1; a
     * null premium gives false, and so does premium 2.
     */
    val isPremium
        get() = countryCode?.lowercase() == "test" || premium
            ?.let { p -> p == 1L } == true


    fun toDto(apiType: String) = VpnServerDto(
        id, countryName, countryCodeOk, ip, isPremium, apiType
    )
}
