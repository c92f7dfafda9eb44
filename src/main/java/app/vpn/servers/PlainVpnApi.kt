/*
 * Fetches the server list and one server's OpenVPN profile as plain text from the host given by
 * NativeLib.getHost(). Neither request sends a key header, and neither response is decrypted.
 * fetchDetail blocks the caller through execute, while fetchAllServers suspends through await.
 * Both use the OkHttp client from AuthTokenProvider and yield null on failure.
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
import my.models.VpnDetailDto
import my.models.VpnServerDto
import my.nativetextshared.NativeLib
import app.net.AuthTokenProvider
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RealCall

object PlainVpnApi {

    val host = NativeLib.getHost()

    /**
     * The profile is fetched as a static file named after the server id, so a null dto requests a
     * path ending in null.ovpn. A non-success status or any exception gives null.
     */
    fun fetchDetail(dto: VpnServerDto?, context: Context): VpnDetailDto? {
        try {
            val token = AuthTokenProvider.getHttpClient(context)
            val request = Request.Builder()
                .url(host + "/ovpn_files/" + dto?.id + ".ovpn")
                .build()
            val call = RealCall(token, request, false)
            val response = call.execute()
            if (response.isSuccessful) {
                val responseBody: ResponseBody? = response.body
                val parser = OvpnConfigParser()
                // The body text is converted to bytes and streamed into the parser without a
                // decryption step.
                parser.parse(InputStreamReader(responseBody?.string()?.toByteArray()?.let { ByteArrayInputStream(it) }))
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
            response.close()
            return null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Returns null on a null or non-success response or any exception but a cancellation, which is
     * passed on; otherwise it returns the mapped server list.
     */
    suspend fun fetchAllServers(context: Context): List<VpnServerDto>? {
        try {
            val token = AuthTokenProvider.getHttpClient(context)
            val request = Request.Builder()
                .url("$host/new_api/list.php?v=35")
                .build()
            val call = RealCall(token, request, false)
            val response = call.await() as Response?
            if (response != null && response.isSuccessful) {
                val responseStr: String? = response.body?.string()
                val typeToken: Type = object : TypeToken<VpnServerResponseBody>() {}.type
                // Gson returns null for a null or empty body, and the safe calls then make the
                // method return null instead of throwing.
                return Gson()
                    .fromJson<VpnServerResponseBody?>(responseStr, typeToken)
                    ?.toDto()?.filterNotNull()
            }
            // Reached only when the response is null or has a non-success status.
            response?.close()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }
}
