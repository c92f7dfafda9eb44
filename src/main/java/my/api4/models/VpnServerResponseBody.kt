/*
 * Carries country, shortcountry and category, any of which may be null.
 */
package my.api4.models

data class VpnServerResponseBody(
    val country: String?,
    val shortcountry: String?,
    val category: String?
)
