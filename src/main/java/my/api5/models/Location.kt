/*
 * Holds one location entry; toDto reads its cityname, country and ping_ip.
 */
package my.api5.models

data class Location(
    val city: String?,
    val cityname: String?,
    val continent: String?,
    val country: String?,
    val domain: String?,
    val ping_ip: String?
)
