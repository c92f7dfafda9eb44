/*
 * Runs the main screen from a fresh start against the local test API server. The first test holds
 * the server gate while it checks the loading state, then waits for a server to fill the location
 * card. The second makes chosen endpoints fail, to reach the switch-server dialog and then the
 * purchase-server dialog with its retry button.
 */
package app.vpn

import android.Manifest
import android.view.View
import app.vpn.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartShowsTheScreenLoadsServersAndFillsTheLocationCard() {
        val server = freshStart()
        // The gate is set before launch and released only after the loading views are checked.
        server.gate = java.util.concurrent.CountDownLatch(1)
        val (activity, fragment) = launch()
        val b = fragment.binding
        assertEquals(View.VISIBLE, b.circularLoading1.visibility)
        assertEquals(View.GONE, b.arrowImage.visibility)
        assertEquals(View.GONE, b.container.visibility)
        // The screen asks for the notification permission on first start.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        server.gate!!.countDown()

        Waits.until { b.container.visibility == View.VISIBLE }
        val code = b.countryCode.text.toString()
        // The chosen server's code may be any of these five, so the expected name is looked up by
        // the code shown.
        val names = mapOf("DE" to "Germany", "NL" to "Netherlands", "FR" to "France", "JP" to "Japan", "US" to "United States")
        assertEquals(names[code], b.countryName.text.toString())
        assertEquals(View.VISIBLE, b.arrowImage.visibility)
        assertEquals(View.GONE, b.circularLoading1.visibility)
        assertEquals(code.lowercase(), fragment.viewModel.currentProfile.countryCode?.lowercase())
        // At least one detail request went to one of the three detail endpoint forms.
        assertTrue(server.requests.any { it.startsWith("/ovpn_files/") || it.startsWith("/unique/server/") || it == "/v1/openvpn/getserver" })
    }

    @Test
    fun noServersOffersToSwitchAndAMissingDetailOffersRetry() {
        val server = freshStart()
        // With these three paths failing, the app shows the switch-server message.
        listOf("/new_api/list.php", "/server", "/v1/user/create").forEach { server.failing.add(it) }
        launch()
        Waits.until { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val res = org.robolectric.RuntimeEnvironment.getApplication().resources
        assertEquals(res.getString(R.string.switch_server_description), latestAlert().message)

        server.reset()
        // This time the list path is not failing but both ovpn files are, which leads to the
        // purchase-server message.
        listOf("/server", "/v1/user/create", "/ovpn_files/21.ovpn", "/ovpn_files/22.ovpn").forEach { server.failing.add(it) }
        launch()
        Waits.until { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.message == res.getString(R.string.lbl_purchase_server) }
        // Pressing the neutral button retries, so exactly one more ovpn request must follow.
        val asked = server.requests.count { it.startsWith("/ovpn_files/") }
        latestAlert().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        Waits.until { server.requests.count { it.startsWith("/ovpn_files/") } == asked + 1 }
    }
}
