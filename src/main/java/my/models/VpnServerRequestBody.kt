/*
 * When unset, the request asks for 120 items from offset 0 and allows up to 5 retries.
 */
package my.models

data class VpnServerRequestBody(
    val limit: Int? = 120,
    val offset: Int? = 0,
    val type: Int? = 0,

    val maxRetry: Int? = 5,
    val retryCount: Int? = 0
)
