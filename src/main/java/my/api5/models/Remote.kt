/*
 * Holds one remote endpoint as nullable ip, port and protocol values.
 */
package my.api5.models

data class Remote(
    val ip: String?,
    val port: Long?,
    val protocol: String?
)
