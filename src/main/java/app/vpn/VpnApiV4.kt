package app.vpn

import android.content.Context
import com.google.gson.reflect.TypeToken
import helpers.ApiHeaders
import http.AuthTokenProvider
import l1.n_2
import my.api4.models.VpnServerByCountryResponseBody
import my.api4.models.VpnServerResponseBody
import my.api4.models.toDto
import my.guard.CipherNativeLib
import my.guard.GuardNativeLib
import my.models.VpnDetailDto
import my.models.VpnServerDto
import my.nativetextshared.NativeLib
import V2.I_2
import V2.J_2
import V2.P_2
import Z2.j_2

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
            val token = AuthTokenProvider.getClient(context)
            val request =
                buildRequest(context, "$baseUrl/api/api4/detail?id=$serverId") ?: return null
            // This is a blocking call even though sibling functions suspend; callers should keep
            // it off the main thread.
            val response = j_2(token, request, false).f()

            if (response.h()) {
                val encryptedBase64 = response.i?.string() ?: return null

                // The body text is passed as bytes of Base64 text; decoding and decryption are
                // left to the native call, and null aborts with null.
                val decryptedBytes = CipherNativeLib.decrypt(
                    encryptedBase64.toByteArray(),
                    null,
                    context
                ) ?: return null

                // Bytes are turned into text with the platform default charset.
                val json = String(decryptedBytes)

                val selectedServer: VpnServerByCountryResponseBody = n_2().d(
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
            } else null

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
    fun buildRequest(context: Context, url: String): J_2? {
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
            I_2().apply {
                f(url)
                a("apiKey", apiKey)
                a("Authorization", my.nativetext4.NativeLib.getMerry())
                // The User-Agent is fixed, not taken from the HTTP library in use.
                a("User-Agent", "okhttp/3.12.1")
                a("vpn-lat", ApiHeaders.vpnLat())
            }.b()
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
            val token = AuthTokenProvider.getClient(context)
            val request = buildRequest(context, "$baseUrl/api/api4/list") ?: return null
            val response = j_2(token, request, false)
            // The response is awaited through this call and cast; a result of another type throws,
            // which the catch turns into null.
            val asyncResponse = com.bumptech.glide.c_2.Y(response) as P_2?
            if (asyncResponse?.h() == true) {
                val encryptedBase64 = asyncResponse.i?.string() ?: return null

                val decryptedBytes = CipherNativeLib.decrypt(
                    encryptedBase64.toByteArray(),
                    null,
                    context
                ) ?: return null
                // Text is decoded with the platform default charset, as in the detail call.
                val json = String(decryptedBytes)
                val type = object : TypeToken<List<VpnServerResponseBody>>() {}.type
                val list: List<VpnServerResponseBody>? = n_2().d(json, type)
                // A JSON "null" body gives a null list, which is passed on as null, not empty.
                list?.toDto()
            } else null

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
