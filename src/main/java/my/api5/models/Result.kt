/*
 * Wraps ad settings and a locations list whose entries may be null.
 */
package my.api5.models

data class Result(
    val adconfig_open_website: Boolean?,
    val adconfig_website_url: String?,
    val locations: List<Location?>?
)
