/*
 * Shared helpers for the app tests. They reset static app state and the API server, launch the
 * main activity with its status fragment, run the engine service the app started, and read the
 * latest alert. freshStart comes before each launch, so state left by an earlier test does not
 * carry over.
 */
package app.vpn

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.vpn.openvpn.VPNOpenVPNService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServer
import app.vpn.dialog.StatusSheet
import app.vpn.status.VpnStatusFragment
import common.ISENCRYPTEDAPIs
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import vpncore.StatusListeners

/** The API server stand-in with a clean slate, and the app's static state as at a fresh start. */
fun freshStart(): ApiServer {
    AppState.bundledMode = false
    AppState.useApiV4 = false
    AppState.adsEnabled = false
    AppState.interstitialAd = null
    AppState.adActivity = null
    VpnConnector.connected = false
    // The listener is unregistered while its reference is still held, before the field is cleared.
    StatusListeners.unregister(VpnConnector.statusListener)
    VpnConnector.statusListener = null
    StatusSheet.dialog = null
    ISENCRYPTEDAPIs = false
    // A null prepare result makes VpnService.prepare report that permission is already granted.
    org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
    return ApiServer.start().apply { reset() }
}

fun launch(): Pair<MainActivity, VpnStatusFragment> {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The activity's first fragment must be the VpnStatusFragment, or the cast throws.
    return activity to activity.supportFragmentManager.fragments.first() as VpnStatusFragment
}

/** The engine stand-in started as the app asked, reporting its levels back. */
fun runStartedEngine() {
    val app = RuntimeEnvironment.getApplication()
    var started: Intent? = null
    // Polls the started services until one carries a profile UUID extra; each poll takes one
    // intent off the queue, so the others are skipped.
    Waits.until {
        started = shadowOf(app).nextStartedService
        started?.getStringExtra("de.blinkt.openvpn.profileUUID") != null
    }
    // Starts with flags 0 and start id 1, then gives the main looper 300 ms so the service can
    // report its levels.
    Robolectric.buildService(VPNOpenVPNService::class.java, started).create().startCommand(0, 1)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
}

fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()
