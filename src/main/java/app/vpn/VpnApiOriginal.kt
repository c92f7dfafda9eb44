package app.vpn

import android.content.Context
import com.google.gson.reflect.TypeToken
import helpers.ApiHeaders
import http.AuthTokenProvider
import l1.n_2
import my.api4.models.VpnServerByCountryResponseBody
import my.api4.models.VpnServerResponseBody
import my.api4.models.toDto
import my.models.VpnDetailDto
import my.models.VpnServerDto
import my.nativetext4.NativeLib
import V2.I_2
import V2.P_2
import Z2.j_2

/**
 * Responsável por acessar os endpoints originais da API VPN.
 *
 * Ele não possui criptografia e retorna JSON simples, diferentes da V4.
 */
object VpnApiOriginal {

    val baseUrl = NativeLib.getHost()

    /**
     * Busca a lista de servidores VPN na API original.
     *
     * @param context Contexto Android necessário para chamadas HTTP.
     * @return Lista de servidores VPN ou null em caso de erro.
     */
    fun fetchAllServers(context: Context): List<VpnServerDto>? {
        // This API returns plain JSON, so no decryption step comes before parsing.
        return try {
            val response = executeGet(context, "$baseUrl/server")

            if (response?.h() == true) {
                // A missing body gives null text, which is handed straight to the parser.
                val json = response.i?.string()
                val list: List<VpnServerResponseBody>? =
                    n_2().d(json, object : TypeToken<List<VpnServerResponseBody>>() {}.type)
                list?.toDto()
            } else null

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    fun fetchServerIdByCountry(context: Context, shortCountryName: String?): Long? {
        return try {
            // Avoids building a URL with an empty or "null" path segment.
            if (shortCountryName.isNullOrEmpty()) return null

            // The caller passes the country name here, so the path segment holds whatever name the
            // server list supplied.
            val response = executeGet(context, "$baseUrl/country/$shortCountryName/server")

            if (response?.h() == true) {
                val json = response.i?.string()
                val servers: List<VpnServerByCountryResponseBody?>? = n_2().d(
                    json,
                    object : TypeToken<List<VpnServerByCountryResponseBody?>>() {}.type
                )

                // Only the first server for the country is used; an empty or null list gives null.
                servers?.firstOrNull()?.id
            } else null

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Executa uma requisição GET simples usando OkHttp.
     *
     * Centraliza headers comuns utilizados por todos os endpoints.
     */
    fun executeGet(context: Context, url: String): P_2? {
        return try {
            val token = AuthTokenProvider.getClient(context)

            val request = I_2()
                .apply {
                    f(url)
                    // Unlike the V4 request, no apiKey header is sent.
                    a("Authorization", NativeLib.getMerry())
                    a("User-Agent", "okhttp/3.12.1")
                    a("vpn-lat", ApiHeaders.vpnLat())
                }
                .b()
            // Blocking call; a non-success status still returns the response, and only exceptions
            // give null.
            j_2(token, request, false).f()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Busca a configuração OpenVPN de um servidor específico.
     *
     * @param server Objeto base contendo o nome do país do servidor.
     * @param context Contexto Android.
     * @return VpnDetailDto ou null em caso de falha.
     */
    suspend fun fetchServerDetailById(server: VpnServerDto?, context: Context): VpnDetailDto? {
        try {
            // Two requests are made: the first resolves a numeric id from the country, the second
            // fetches its config.
            val serverId = fetchServerIdByCountry(context, server?.countryName) ?: return null
            val url = "$baseUrl/unique/server/$serverId"
            val response = executeGet(context, url)
            if (response?.h() == true) {
                val json = response.i?.string()
                val item: VpnServerByCountryResponseBody? =
                    n_2().d(json, object : TypeToken<VpnServerByCountryResponseBody>() {}.type)
                if (item != null) {
                    val configContent = ApiHeaders.decodeConfig(item.open_vpn_config)
                    val id = item.id
                    // The api type is kept from the passed server, while id, IP and country come
                    // from the response.
                    val apiType = server?.apiType
                    return VpnDetailDto(
                        id,
                        null,
                        null,
                        configContent,
                        item.ip,
                        item.country,
                        item.shortcountry,
                        apiType
                    )
                }
            }
            return null

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
