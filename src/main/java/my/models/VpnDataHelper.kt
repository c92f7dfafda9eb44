package my.models

/**
 * Example for getCountryCodeOk: " DE " gives "de"; "   " and null give null.
 */
object VpnDataHelper {
    /**
     * Trimmed and lower-cased; blank gives null.
     */
    fun getCountryCodeOk(countryCode: String?): String? =
        countryCode?.trim()?.takeIf { it.isNotEmpty() }?.lowercase()
}
