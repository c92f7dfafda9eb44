package app.vpn.servers

import android.content.Context
import common.ISENCRYPTEDAPIs
import my.models.VpnServerDto

/**
 * Loads the VPN server list either from [EncryptedVpnApi] or from
 * [PlainVpnApi], depending on the [ISENCRYPTEDAPIs] flag.
 */

object ServerListFetcher {

    /**
     * Returns null on any failure, so callers cannot tell a network error from a bad response; the
     * cause is only printed.
     */
    suspend fun fetchServers(context: Context): List<VpnServerDto>? {
        return try {
            if (ISENCRYPTEDAPIs) {
                EncryptedVpnApi.fetchAllServers(context)
            } else {
                PlainVpnApi.fetchAllServers(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
