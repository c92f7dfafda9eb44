package app.vpn

import android.content.Context
import com.google.gson.reflect.TypeToken
import helpers.ApiHeaders
import app.net.AuthTokenProvider
import com.google.gson.Gson
import my.api4.models.VpnServerByCountryResponseBody
import my.api4.models.VpnServerResponseBody
import my.api4.models.toDto
import my.models.VpnDetailDto
import my.models.VpnServerDto
import my.nativetextshared.NativeLib
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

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

            if (response?.isSuccessful == true) {
                // A missing body gives null text, which is handed straight to the parser.
                val json = response.body?.string()
                val list: List<VpnServerResponseBody>? =
                    Gson().fromJson(json, object : TypeToken<List<VpnServerResponseBody>>() {}.type)
                list?.toDto()
            } else { response?.close(); null }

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

            if (response?.isSuccessful == true) {
                val json = response.body?.string()
                val servers: List<VpnServerByCountryResponseBody?>? = Gson().fromJson(
                    json,
                    object : TypeToken<List<VpnServerByCountryResponseBody?>>() {}.type
                )

                // Only the first server for the country is used; an empty or null list gives null.
                servers?.firstOrNull()?.id
            } else { response?.close(); null }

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
    fun executeGet(context: Context, url: String): Response? {
        return try {
            val token = AuthTokenProvider.getHttpClient(context)

            val request = Request.Builder()
                .apply {
                    url(url)
                    // Unlike the V4 request, no apiKey header is sent.
                    addHeader("Authorization", NativeLib.getMerry())
                    addHeader("User-Agent", "okhttp/3.12.1")
                    addHeader("vpn-lat", ApiHeaders.vpnLat())
                }
                .build()
            // Blocking call; a non-success status still returns the response, and only exceptions
            // give null.
            RealCall(token, request, false).execute()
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
            if (response?.isSuccessful == true) {
                val json = response.body?.string()
                val item: VpnServerByCountryResponseBody? =
                    Gson().fromJson(json, object : TypeToken<VpnServerByCountryResponseBody>() {}.type)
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
            response?.close()
            return null

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
