/*
 * Reads the ISENCRYPTEDAPIs flag on each call to pick the api5 client. It runs that client's list
 * or detail request on the IO dispatcher, so callers may suspend from the main thread.
 */
package vpn.api

import android.content.Context
import common.ISENCRYPTEDAPIs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import my.models.VpnDetailDto
import my.models.VpnServerDto

/**
 * The api5 family: the encrypted client or the original one, by [ISENCRYPTEDAPIs].
 */
object VpnServerFetcher {
    /**
     * The cast is unchecked: the element types of the returned list are not verified here.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchServerList(context: Context): List<VpnServerDto>? = withContext(Dispatchers.IO) {
        (if (ISENCRYPTEDAPIs) Api5VpnClient.listServers(context) else OriginalVpnClient.listServers(context)) as List<VpnServerDto>?
    }

    suspend fun fetchServerDetail(server: VpnServerDto?, context: Context): VpnDetailDto? = withContext(Dispatchers.IO) {
        if (ISENCRYPTEDAPIs) Api5VpnClient.getServerDetail(server, context) else OriginalVpnClient.getServerDetail(server, context)
    }
}
