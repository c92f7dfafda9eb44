/*
 * Waits, then checks whether the active network uses Wi-Fi or cellular transport. If it does, the
 * bundled server list is parsed from a raw JSON resource and passed to the fragment's
 * onServersLoaded. Otherwise a no-network confirm dialog is shown and nothing is loaded.
 */
package app.vpn.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.delay

import my.models.VpnServerDto

import ui.dialog.DialogHelper

@Suppress("UNCHECKED_CAST")
suspend fun checkNetworkContinuation(fragment: VpnConnectFragment) {
    // Wait 3 seconds before checking the connection

    delay(3000L)

    // Stays false when there is no active network, when its capabilities have neither Wi-Fi nor
    // cellular transport, or when the lookup throws, so each of those cases leads to the dialog.
    var networkValid = false
    try {
        val connectivityManager =
            fragment.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        if (activeNetwork != null) {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork)
            // The ?. with == true makes null capabilities count as no match rather than throwing.
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
            ) {
                networkValid = true
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    if (networkValid) {

        val inputStream =
            fragment.requireContext().resources.openRawResource(R.raw.servers) // Load JSON file
        val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
        val gson = Gson()

        // The anonymous TypeToken subclass keeps the generic List<VpnServerDto> type, so Gson
        // builds DTO objects instead of untyped maps.
        val listType =
            object : com.google.gson.reflect.TypeToken<List<VpnServerDto>>() {}.type
        val staticServers = gson.fromJson(
            reader,
            TypeToken.get(listType)
        ) as List<VpnServerDto> // Parse JSON
        reader.close()

        fragment.onServersLoaded(staticServers)
    }
    else {
        val dialogContext = fragment.requireContext()
        // The lambda passed here is empty, so showing the message is this branch's only effect.
        DialogHelper.showConfirmDialog(
            dialogContext,
            dialogContext.resources.getString(R.string.no_network_title),
            dialogContext.resources.getString(R.string.no_network_message),
            { }, null, null, 0
        )
    }
}
