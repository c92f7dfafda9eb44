/*
 * Fetches the server list and one server's OpenVPN profile from the host given by
 * NativeLib.getHostMine(). Both requests send the key from GuardNativeLib.key as an apiKey header,
 * and each response body goes through CipherNativeLib.decrypt before it is parsed. fetchDetail
 * blocks the calling thread through execute, while fetchAllServers suspends through await. Both
 * build their OkHttp call on the client from AuthTokenProvider and return null rather than
 * throwing on ordinary failures.
 */
package app.vpn.servers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.await
import kotlinx.coroutines.CancellationException
import config.OvpnConfigParser
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import my.api2.models.VpnServerResponseBody
import my.guard.CipherNativeLib
import my.guard.GuardNativeLib
import my.models.VpnDetailDto
import my.models.VpnServerDto
import my.nativetextshared.NativeLib
import app.net.AuthTokenProvider
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RealCall

object EncryptedVpnApi {

    /**
     * Read once, when the object is first accessed, and reused as the URL prefix for both
     * requests.
     */
    val host = NativeLib.getHostMine()

    /**
     * Returns null on a non-success status, a null body, a failed decrypt or any exception;
     * otherwise the parsed profile goes into the config field and the other fields are copied from
     * dto. A null dto still sends a request, with the text null as the id.
     */
    fun fetchDetail(dto: VpnServerDto?, context: Context): VpnDetailDto? {
        try {
            val id = dto?.id
            var apiKey = ""
            // A failure to read the key is only logged, so the request still goes out with an
            // empty apiKey header.
            try {
                val apiKeyBytes: ByteArray? = GuardNativeLib.key(context)
                if (apiKeyBytes != null) {
                    // Newlines are stripped because OkHttp rejects header values that contain
                    // them.
                    apiKey = String(apiKeyBytes, Charsets.UTF_8).replace("\n", "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val token = AuthTokenProvider.getHttpClient(context)
            val request = Request.Builder()
                .url(host + "/api/api2/detail?id=" + id)
                .addHeader("apiKey", apiKey)
                .build()
            // The call is built directly on the client rather than through newCall; false is the
            // forWebSocket flag.
            val call = RealCall(token, request, false)
            val response = call.execute()
            if (response.isSuccessful) {
                val responseBody: ResponseBody? = response.body
                var responseStr: String? = responseBody?.string()
                if (responseStr != null) {
                    // Decrypt response
                    val decryptedBytes = CipherNativeLib.decrypt(responseStr.toByteArray(), null, context)
                    if (decryptedBytes == null) return null
                    responseStr = String(decryptedBytes, Charsets.UTF_8)
                    val parser = OvpnConfigParser()
                    // The decrypted text is turned back into UTF-8 bytes and wrapped in a reader,
                    // so the parser can read it as a stream.
                    parser.parse(InputStreamReader(ByteArrayInputStream(responseStr.toByteArray(Charsets.UTF_8))))
                    val ovpnConfig = parser.buildProfile().configFile(context)
                    return VpnDetailDto(
                        dto?.id,
                        null,
                        null,
                        ovpnConfig,
                        dto?.ip,
                        dto?.countryName,
                        dto?.countryCode,
                        dto?.apiType
                    )
                }

            }
            response.close()
            return null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Every failure path returns null: a non-success status, an empty body, a failed decrypt, a
     * JSON mismatch or any thrown exception but a cancellation, which is passed on.
     */
    suspend fun fetchAllServers(context: Context): List<VpnServerDto>? {
        try {
            var apiKey = ""
            try {
                val apiKeyBytes = GuardNativeLib.key(context)
                if (apiKeyBytes != null) {
                    apiKey = String(apiKeyBytes, Charsets.UTF_8).replace("\n", "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val token = AuthTokenProvider.getHttpClient(context)
            val request = Request.Builder()
                .url("$host/api/api2/list")
                .addHeader("apiKey", apiKey)
                .build()
            val call = RealCall(token, request, false)
            // The cast lets a null result fall through to the null return below.
            val response = call.await() as Response?
            if (response != null && response.isSuccessful) {
                var responseStr: String? = response.body?.string()
                if (responseStr != null) {
                    // Decrypt response
                    val decryptedBytes = CipherNativeLib.decrypt(responseStr.toByteArray(), null, context)
                    if (decryptedBytes == null) return null
                    responseStr = String(decryptedBytes, Charsets.UTF_8)
                    val typeToken: Type = object : TypeToken<VpnServerResponseBody>() {}.type
                    // An empty decrypted string makes Gson return null, which the safe calls carry
                    // through as a null result. filterNotNull drops any null entries that toDto
                    // produced.
                    return Gson()
                        .fromJson<VpnServerResponseBody?>(responseStr, typeToken)
                        ?.toDto()?.filterNotNull()
                }
            }
            response?.close()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }
}
