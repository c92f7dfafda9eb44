/*
 * Robolectric tests of the VPN connect flow as seen from the status fragment: user consent, engine
 * start, the saved profile, engine state updates, stopping a connection and the bundled offline
 * mode. freshStart runs before every test through the @Before hook. Tests drive the UI by clicking
 * the switch or the location card. They then pump the main looper with idle or Waits.until,
 * because the app's network work runs on other threads. Two tests register a binder for the engine
 * component, so a stop request meets either the real engine service or one that refuses.
 */
package app.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Binder
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.vpn.dialog.StatusSheet
import app.vpn.openvpn.VPNOpenVPNService
import app.vpn.status.VpnStatusFragment
import app.vpn.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import vpncore.ConnectionLevel
import vpncore.StatusListeners
import vpncore.VpnServiceInterface
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    /**
     * Read through a getter on every use, so it returns whichever application Robolectric created
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val res get() = app.resources

    @Before
    fun reset() {
        // Tests that need the server handle call freshStart a second time and keep its return
        // value, whose request log they check.
        freshStart()
    }

    /**
     * Advances the main looper clock by ms and runs every task due by then; with the default 0 it
     * runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun loaded(): Pair<MainActivity, VpnStatusFragment> {
        val (activity, fragment) = launch()
        // The visible container marks the end of the first load; Waits.until fails with an
        // AssertionError after 15 seconds.
        Waits.until { fragment.binding.container.visibility == View.VISIBLE }
        return activity to fragment
    }

    /**
     * Throws if the status sheet was never created or lacks the status text view, so it is only
     * called after the sheet has been shown.
     */
    private fun sheetText() = StatusSheet.dialog!!.findViewById<TextView>(R.id.bottom_sheet_status_text)!!.text.toString()

    @Test
    fun connectAsksConsentThenStartsTheEngineAndShowsConnected() {
        val (activity, fragment) = loaded()
        // A non-null prepare result means the system still wants user consent, so the switch click
        // should start this intent for a result instead of the engine.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        fragment.binding.switchButton.performClick()
        idle()
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals("consent", consent.intent.action)
        // Cleared before the result arrives, so any later prepare call reports consent as already
        // given.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        runStartedEngine()

        // After the engine starts, the test expects: the connected flag, ads enabled, a profile
        // saved under LAST_VPN_VALUE, the sheet closed, and the thumb at the full on offset over
        // the on track colour.
        assertTrue(VpnConnector.connected)
        assertTrue(AppState.adsEnabled)
        assertNotNull(app.getSharedPreferences("LAST_VPN_KEY", Context.MODE_PRIVATE).getString("LAST_VPN_VALUE", null))
        assertFalse(StatusSheet.dialog!!.isShowing)
        assertTrue(fragment.binding.switchThumb.translationX > 0)
        assertEquals(fragment.switchViewModel.offset.toFloat(), fragment.binding.switchThumb.translationX)
        assertEquals(ContextCompat.getColor(app, R.color.switch_track_on), fragment.binding.switchTrack.cardBackgroundColor.defaultColor)
    }

    @Test
    fun cancelledConsentClosesTheSheet() {
        val (activity, fragment) = loaded()
        ShadowVpnService.setPrepareResult(Intent("consent"))
        fragment.binding.switchButton.performClick()
        idle()
        // The sheet opens as soon as the switch is clicked, before consent is answered.
        assertTrue(StatusSheet.dialog!!.isShowing)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertFalse(StatusSheet.dialog!!.isShowing)
        // A cancelled consent must not start any service.
        assertNull(shadowOf(app).peekNextStartedService())
    }

    @Test
    fun savedProfileIsShownAtTheNextStartWithoutAServerRequest() {
        val (_, first) = loaded()
        first.binding.switchButton.performClick()
        runStartedEngine()
        // Kept from the first connection so the second launch can be compared with the profile it
        // saved.
        val code = first.binding.countryCode.text
        val server = freshStart()
        // Set after freshStart so the new launch runs as if still connected; the empty request log
        // then shows the card came from the saved profile.
        VpnConnector.connected = true
        val (_, second) = launch()
        // Lets work posted with delays of up to 300 ms run before the checks.
        idle(300)
        assertEquals(View.VISIBLE, second.binding.container.visibility)
        assertEquals(code, second.binding.countryCode.text)
        assertTrue(server.requests.toString(), server.requests.isEmpty())
        assertEquals(second.switchViewModel.offset.toFloat(), second.binding.switchThumb.translationX)
    }

    @Test
    fun unreadableProfileWhileConnectedClearsTheState() {
        // commit writes synchronously, so the unreadable value is stored before launch reads it.
        app.getSharedPreferences("LAST_VPN_KEY", Context.MODE_PRIVATE).edit().putString("LAST_VPN_VALUE", "%%").commit()
        VpnConnector.connected = true
        launch()
        idle()
        assertFalse(VpnConnector.connected)
        assertNull(app.getSharedPreferences("LAST_VPN_KEY", Context.MODE_PRIVATE).getString("LAST_VPN_VALUE", null))
        // Searches every dialog shown during the test for the retry-later alert, not only the
        // latest one.
        assertTrue(ShadowDialog.getShownDialogs().any { (it as? androidx.appcompat.app.AlertDialog)?.message == res.getString(R.string.retry_later_description) })
    }

    @Test
    fun engineLevelsAreShown() {
        val (_, fragment) = loaded()
        // Called before the state updates below, which are then expected to reach the status
        // sheet.
        fragment.bindVpnService()
        StatusListeners.updateState("START", "Connecting", 0, ConnectionLevel.LEVEL_START, null)
        idle()
        assertTrue(StatusSheet.dialog!!.isShowing)
        assertEquals("VPN status\nConnecting", sheetText())
        // A blank message at the no-reply level keeps the earlier Connecting text.
        StatusListeners.updateState("WAIT", "   ", 0, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, null)
        idle()
        assertEquals("VPN status\nConnecting", sheetText())
        StatusListeners.updateState("NOPROCESS", "stopped", 0, ConnectionLevel.LEVEL_NOTCONNECTED, null)
        idle()
        assertEquals("VPN status\nNot connected", sheetText())
        // The no-network level shows the purchase-server text as a toast, not in the sheet.
        StatusListeners.updateState("NONETWORK", "no network", 0, ConnectionLevel.LEVEL_NONETWORK, null)
        idle()
        assertEquals(res.getString(R.string.lbl_purchase_server), ShadowToast.getTextOfLatestToast())
        // Auth failure shows the error dialog and also clears the connected flag.
        StatusListeners.updateState("AUTH_FAILED", "auth failed", 0, ConnectionLevel.LEVEL_AUTH_FAILED, null)
        idle()
        assertEquals(res.getString(R.string.lbl_error_dialog), latestAlert().message)
        assertFalse(VpnConnector.connected)
    }

    @Test
    fun switchWhileConnectedStopsTheEngine() {
        val (_, first) = loaded()
        first.binding.switchButton.performClick()
        runStartedEngine()
        // The real engine service is built, and its binder is returned for bindService on the
        // engine component, so the second launch's stop request reaches it.
        val engine = Robolectric.buildService(VPNOpenVPNService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VPNOpenVPNService::class.java), engine.onBind(Intent()))
        val (_, fragment) = launch()
        idle(300)
        fragment.binding.switchButton.performClick()
        idle(300)
        assertFalse(VpnConnector.connected)
        assertFalse(StatusSheet.dialog!!.isShowing)
        // A translation of 0 is the thumb's off position.
        assertEquals(0f, fragment.binding.switchThumb.translationX)
    }

    @Test
    fun refusedStopOffersToSwitchServer() {
        val (_, first) = loaded()
        first.binding.switchButton.performClick()
        runStartedEngine()
        // A binder whose checkPermission answers false, so the stop is refused, the connection
        // stays up and the switch-server alert appears.
        val refusing = object : Binder(), VpnServiceInterface {
            override fun checkPermission(replaceConnection: Boolean) = false
        }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VPNOpenVPNService::class.java), refusing)
        val (_, fragment) = launch()
        idle(300)
        fragment.binding.switchButton.performClick()
        idle(300)
        assertTrue(VpnConnector.connected)
        assertEquals(res.getString(R.string.switch_server_description), latestAlert().message)
    }

    @Test
    fun bundledModeUsesTheBundledServerAndConfig() {
        val server = freshStart()
        // In bundled mode, the server and config come from the app instead of the API; the empty
        // request log below checks this.
        AppState.bundledMode = true
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network a Wi-Fi transport so the first launch sees a network.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val (_, fragment) = launch()
        // Advances the looper by 3100 ms so that work posted with delays up to that time runs
        // before the checks.
        idle(3100)
        assertEquals("RU", fragment.binding.countryCode.text.toString())
        assertEquals("Russia", fragment.binding.countryName.text.toString())
        // The bundled config must carry a remote line.
        assertTrue(fragment.viewModel.currentProfile.config!!.contains("remote "))
        assertTrue(server.requests.isEmpty())

        // Capabilities with no transport make the next launch see no network, which is expected to
        // bring up the no-network alert.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        launch()
        idle(3100)
        assertEquals(res.getString(R.string.no_network_message), latestAlert().message)
    }
}
