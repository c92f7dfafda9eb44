package app.vpn

import android.content.Context
import com.google.gson.reflect.TypeToken
import helpers.ApiHeaders
import app.net.AuthTokenProvider
import com.google.gson.Gson
import common.await
import kotlinx.coroutines.CancellationException
import my.api4.models.VpnServerByCountryResponseBody
import my.api4.models.VpnServerResponseBody
import my.api4.models.toDto
import my.guard.CipherNativeLib
import my.guard.GuardNativeLib
import my.models.VpnDetailDto
import my.models.VpnServerDto
import my.nativetextshared.NativeLib
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

/**
 * Responsável por buscar servidores VPN na versão V4 da API.
 *
 * - Utiliza endpoints específicos da V4
 * - Mantém o baseURL centralizado
 */
object VpnApiV4 {

    /**
     * Read once when the object is first used; later host changes are not picked up.
     */
    val baseUrl = NativeLib.getHostMine()

    /**
     * Busca a configuração OpenVPN de um servidor específico (V4).
     *
     * - Utiliza o nome do país como identificador
     * - Decripta o conteúdo recebido usando CipherNativeLib
     * - Retorna um VpnDetailDto pronto para conexão
     *
     * @param server Servidor base com informações do país
     * @param context Contexto para chamadas de rede
     * @return VpnDetailDto ou null em caso de falha
     */
    fun fetchVpnDetail(server: VpnServerDto?, context: Context): VpnDetailDto? {
        return try {
            // The country name, not the id, is sent as the detail identifier; a null server makes
            // the query read "id=null".
            val serverId = server?.countryName
            val baseUrl = this.baseUrl
            val token = AuthTokenProvider.getHttpClient(context)
            val request =
                buildRequest(context, "$baseUrl/api/api4/detail?id=$serverId") ?: return null
            // This is a blocking call even though sibling functions suspend; callers should keep
            // it off the main thread.
            val response = RealCall(token, request, false).execute()

            if (response.isSuccessful) {
                val encryptedBase64 = response.body?.string() ?: return null

                // The body text is passed as bytes of Base64 text; decoding and decryption are
                // left to the native call, and null aborts with null.
                val decryptedBytes = CipherNativeLib.decrypt(
                    encryptedBase64.toByteArray(),
                    null,
                    context
                ) ?: return null

                // Bytes are turned into text with the platform default charset.
                val json = String(decryptedBytes)

                val selectedServer: VpnServerByCountryResponseBody = Gson().fromJson(
                    json,
                    object : TypeToken<VpnServerByCountryResponseBody>() {}.type
                )

                val configContent = ApiHeaders.decodeConfig(selectedServer.open_vpn_config)

                // Only the config comes from the response; id, IP, country and api type are copied
                // from the passed server.
                VpnDetailDto(
                    server?.id,
                    null,
                    null,
                    configContent,
                    server?.ip,
                    server?.countryName,
                    server?.countryCode,
                    server?.apiType,
                )
            } else { response.close(); null }

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Monta a requisição HTTP comum para a API V4.
     *
     * Inclui:
     * - apiKey
     * - Authorization
     * - User-Agent fixo
     * - Header vpn-lat
     */
    fun buildRequest(context: Context, url: String): Request? {
        return try {
            // A failed or null key read sends an empty apiKey header instead of failing the
            // request.
            val apiKey: String = try {
                val raw = GuardNativeLib.key(context)
                // Line breaks are stripped because a header value cannot contain them.
                if (raw != null) String(raw)
                    .replace("\n", "")
                else ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Request.Builder().apply {
                url(url)
                addHeader("apiKey", apiKey)
                addHeader("Authorization", NativeLib.getMerry())
                // The User-Agent is fixed, not taken from the HTTP library in use.
                addHeader("User-Agent", "okhttp/3.12.1")
                addHeader("vpn-lat", ApiHeaders.vpnLat())
            }.build()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Busca a lista completa de servidores disponíveis (V4).
     *
     * - Descriptografa a resposta
     * - Converte o JSON para lista de VpnServerDto
     * - Retorna null caso ocorra qualquer falha
     */
    suspend fun fetchServerList(context: Context): List<VpnServerDto>? {
        return try {
            val baseUrl = this.baseUrl
            val token = AuthTokenProvider.getHttpClient(context)
            val request = buildRequest(context, "$baseUrl/api/api4/list") ?: return null
            val response = RealCall(token, request, false)
            // The response is awaited through this call and cast; a result of another type throws,
            // which the catch turns into null.
            val asyncResponse = response.await() as Response?
            if (asyncResponse?.isSuccessful == true) {
                val encryptedBase64 = asyncResponse.body?.string() ?: return null

                val decryptedBytes = CipherNativeLib.decrypt(
                    encryptedBase64.toByteArray(),
                    null,
                    context
                ) ?: return null
                // Text is decoded with the platform default charset, as in the detail call.
                val json = String(decryptedBytes)
                val type = object : TypeToken<List<VpnServerResponseBody>>() {}.type
                val list: List<VpnServerResponseBody>? = Gson().fromJson(json, type)
                // A JSON "null" body gives a null list, which is passed on as null, not empty.
                list?.toDto()
            } else { asyncResponse?.close(); null }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
