package app.vpn.ui

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import my.models.VpnServerDto

import vpn.servers.ServerListAggregator

/**
 * The fetch suspends in the caller's context. Only the callbacks are moved to the main dispatcher
 * through scope.
 */
suspend fun fetchServersContinuation(
    context: Context,
    onSuccess: (List<VpnServerDto>) -> Unit,
    onError: (Context) -> Unit,
    scope: CoroutineScope
) {
    // Fetch the server list
    val fetchedServers = ServerListAggregator.fetchAllServers(context, scope)

    // Hand the result to the callbacks on the main thread
    scope.launch(Dispatchers.Main) {
        // An empty result counts as failure, so onSuccess never gets an empty list.
        if (fetchedServers.isNotEmpty()) onSuccess(fetchedServers) else onError(context)
    }
}
