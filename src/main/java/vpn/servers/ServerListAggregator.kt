/*
 * Fetches the server lists of three sources at the same time and joins them into one list. Each
 * detail request goes to one source, chosen by the server's apiType. Failures are printed and
 * turned into null, so one failing source adds nothing instead of stopping the others.
 */
package vpn.servers

import android.content.Context
import app.vpn.VpnServerRepository
import app.vpn.servers.EncryptedVpnApi
import app.vpn.servers.PlainVpnApi
import app.vpn.servers.ServerListFetcher
import common.ISENCRYPTEDAPIs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import my.models.VpnDetailDto
import my.models.VpnServerDto
import vpn.api.VpnServerFetcher

/**
 * Joins the three API families (api2, api4, api5) into one list, and routes a detail request to
 * the family that listed the server.
 */
object ServerListAggregator {
    /**
     * A family that fails adds nothing; all failing gives an empty list.
     */
    suspend fun fetchAllServers(context: Context, scope: CoroutineScope): List<VpnServerDto> {
        // Each source is a suspend lambda, so no request starts until its async block runs it.
        val sources = listOf<suspend () -> List<VpnServerDto>?>(
            { ServerListFetcher.fetchServers(context) },
            { VpnServerRepository.listValidServers(context) },
            { VpnServerFetcher.fetchServerList(context) }
        )
        // Every request starts on scope before any is awaited, and the result keeps source order.
        // For example, lists of 2, 0 and 3 servers give 5 entries. A null list, from a failure or
        // returned by a source, is dropped by filterNotNull.
        return sources.map { source ->
            scope.async(Dispatchers.IO) {
                try {
                    source()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }.awaitAll().filterNotNull().flatten()
    }

    suspend fun fetchServerDetail(server: VpnServerDto, context: Context): VpnDetailDto? = withContext(Dispatchers.IO) {
        try {
            // An apiType other than "2", "4" or "5", null included, gives null without any
            // request.
            when (server.apiType) {
                "2" -> if (ISENCRYPTEDAPIs) EncryptedVpnApi.fetchDetail(server, context) else PlainVpnApi.fetchDetail(server, context)
                "4" -> VpnServerRepository.fetchServerDetail(server, context)
                "5" -> VpnServerFetcher.fetchServerDetail(server, context)
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
