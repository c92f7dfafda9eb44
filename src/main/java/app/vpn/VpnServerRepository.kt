package app.vpn

import android.content.Context
import my.models.VpnDetailDto
import my.models.VpnServerDto

/**
 * Repositório central de servidores VPN.
 *
 * Responsável por decidir qual implementação da API usar
 * (Original ou V4), com base no modo ativo.
 */
object VpnServerRepository {

    /**
     * Busca a lista de servidores VPN válidos.
     *
     * - Seleciona automaticamente a versão da API (original ou V4).
     * - Filtra apenas servidores com código de país válido.
     *
     * @param context Contexto Android necessário para as chamadas de rede.
     * @return Lista de servidores VPN ou null em caso de erro.
     */
    suspend fun listValidServers(context: Context): List<VpnServerDto>? {
        return try {
            // The flag is read on every call, so the list source and the detail source can
            // disagree if it flips between them.
            val servers = if (AppState.useApiV4) {
                VpnApiV4.fetchServerList(context)
            } else {
                VpnApiOriginal.fetchAllServers(context)
            }

            // Entries with a null or one-character country code are dropped; a null list stays
            // null rather than becoming empty.
            servers?.filter {
                (it?.countryCode?.length ?: 0) > 1
            }
        } catch (e: Exception) {
            // Any exception from either API ends as null, so callers cannot tell a network failure
            // from an empty response.
            e.printStackTrace()
            null
        }
    }

    suspend fun fetchServerDetail(
        server: VpnServerDto?,
        context: Context
    ): VpnDetailDto? {
        try {
            // Uses the same flag as the list call, so a server from one API is looked up in the
            // same API only if the flag has not changed.
            return if (AppState.useApiV4) {
                VpnApiV4.fetchVpnDetail(server, context)
            } else {
                VpnApiOriginal.fetchServerDetailById(server, context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
