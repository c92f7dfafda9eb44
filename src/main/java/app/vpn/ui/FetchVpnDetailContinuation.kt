/*
 * Fetches the detail for one server, then switches to the main dispatcher to report it. onNoDetail
 * gets null when nothing comes back, and onDetail gets the non-null result.
 */
package app.vpn.ui

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import my.models.VpnDetailDto
import my.models.VpnServerDto

import vpn.servers.ServerListAggregator

suspend fun fetchVpnDetailContinuation(
    dto: VpnServerDto,
    context: Context,
    onNoDetail: (VpnDetailDto?) -> Unit,
    onDetail: (VpnDetailDto) -> Unit,
    scope: CoroutineScope
) {
    // Fetch the details of the selected server
    val detailResult = ServerListAggregator.fetchServerDetail(dto, context)
    // Each branch launches in the caller's scope, so the callback runs after this function
    // returns.
    if (detailResult == null) {
        scope.launch(Dispatchers.Main) {
            onNoDetail(null)
        }
    } else {
        scope.launch(Dispatchers.Main) {
            onDetail(detailResult)
        }
    }
}
