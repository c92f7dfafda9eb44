/*
 * Holds a server's detail payload: certificate and auth strings, location fields, ad settings and
 * remote endpoints, all nullable.
 */
package my.api5.models

data class DetailResult(
    val ca: String?,
    val tlsauth: String?,
    val city: String?,
    val cityname: String?,
    val continent: String?,
    val country: String?,
    val crl: String?,
    val directAds: Boolean?,
    val directAdsMode: Int?,
    val domain: String?,
    val expectcn: String?,
    val preferv4: Boolean?,
    val usercountry: String?,
    val remotes: List<Remote>?
)
