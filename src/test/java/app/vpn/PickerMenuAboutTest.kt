/*
 * Robolectric tests of the server picker, the options menu with its theme dialog, the about
 * screen, and the shared dialog helpers. The picker opens from the location card. pickerRows waits
 * until a ServerListDialog is attached to the fragment manager and returns the dialog of the last
 * one added. The @After hook resets the global night mode and the static about title so these
 * values do not carry into other tests.
 */
package app.vpn

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import app.vpn.ui.R
import my.about.ui.AboutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import servers.ServerListDialog
import theme.ThemeModeCallback
import ui.dialog.DebouncedClickListener
import ui.dialog.DialogHelper
import ui.dialog.ThemeModeChangeListener

@RunWith(RobolectricTestRunner::class)
class PickerMenuAboutTest {
    private val res get() = RuntimeEnvironment.getApplication().resources

    @After
    fun dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        AboutActivity.title = null
    }

    private fun pickerRows(fragment: app.vpn.status.VpnStatusFragment): androidx.appcompat.app.AlertDialog {
        // The picker may appear only after work on other threads, so it is waited for rather than
        // expected at once.
        Waits.until { fragment.parentFragmentManager.fragments.any { it is ServerListDialog } }
        val picker = fragment.parentFragmentManager.fragments.filterIsInstance<ServerListDialog>().last()
        return picker.dialog as androidx.appcompat.app.AlertDialog
    }

    @Test
    fun locationCardPicksAServerAndShowsIt() {
        val server = freshStart()
        val (_, fragment) = launch()
        Waits.until { fragment.binding.container.visibility == View.VISIBLE }
        fragment.binding.locationCard.performClick()
        val rows = pickerRows(fragment).listView
        // One row per server in the view model's list.
        assertEquals(fragment.viewModel.servers.size, rows.adapter.count)
        val shown = fragment.binding.countryCode.text.toString()
        // Takes the first server whose api type is not 2 and whose upper-cased code differs from
        // the shown one, so the pick must change the card.
        val chosen = fragment.viewModel.servers.indexOfFirst { it.apiType != "2" && it.countryCode!!.uppercase() != shown }
        val target = fragment.viewModel.servers[chosen]
        // Row positions match server list indexes and show the country name.
        assertEquals(target.countryName, rows.adapter.getItem(chosen))
        rows.performItemClick(null, chosen, chosen.toLong())
        // The card shows the code upper-cased; for example a profile code de appears as DE.
        Waits.until { fragment.binding.countryCode.text == target.countryCode!!.uppercase() }
        assertEquals(target.countryCode, fragment.viewModel.currentProfile!!.countryCode)
        runStartedEngine()
        assertTrue(VpnConnector.connected)
        assertFalse(app.vpn.dialog.StatusSheet.dialog!!.isShowing)
        // The picked profile is also the one saved for the next start.
        assertEquals(fragment.viewModel.currentProfile, VpnConnector.savedProfile(fragment.requireContext()))

        // With the server list cleared, the picker is still expected to offer 5 rows.
        fragment.viewModel.servers = null
        fragment.binding.locationCard.performClick()
        assertEquals(5, pickerRows(fragment).listView.adapter.count)
    }

    @Test
    fun unavailableServerOffersOkAndRetry() {
        val server = freshStart()
        val (_, fragment) = launch()
        Waits.until { fragment.binding.container.visibility == View.VISIBLE }
        // Requests for this config path now fail; picking the Netherlands row is expected to ask
        // for it.
        server.failing.add("/ovpn_files/22.ovpn")
        // Counted before the pick, so the +2 awaited below covers one request from the pick and
        // one from Retry.
        val asked = server.requests.count { it == "/ovpn_files/22.ovpn" }
        fragment.binding.locationCard.performClick()
        val netherlands = fragment.viewModel.servers.indexOfFirst { it.countryCode == "nl" }
        pickerRows(fragment).listView.performItemClick(null, netherlands, 0)
        Waits.until { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.message == res.getString(R.string.lbl_purchase_server) }
        val paid = latestAlert()
        // The alert has no visible negative button, only OK and Retry.
        assertNull(paid.getButton(DialogInterface.BUTTON_NEGATIVE).takeIf { it.visibility == View.VISIBLE })
        // The neutral button is Retry, which repeats the failing request.
        paid.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Waits.until { server.requests.count { it == "/ovpn_files/22.ovpn" } == asked + 2 }
        // Waits for a new alert, not the first one, after the retried request fails again.
        Waits.until { ShadowDialog.getLatestDialog().let { it is androidx.appcompat.app.AlertDialog && it !== paid } }
        // Confirming the second alert is expected to close the status sheet.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(app.vpn.dialog.StatusSheet.dialog!!.isShowing)
    }

    @Test
    fun optionsMenuChangesTheThemeAndOpensAbout() {
        freshStart()
        val (activity, fragment) = launch()
        fragment.binding.optionsButton.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The menu holds exactly these two items, in this order.
        assertEquals(listOf("Theme", "About"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Checking dark mode sets the global night mode, records mode 2 in the callback and
        // dismisses the dialog.
        dialog.findViewById<RadioGroup>(R.id.themeGroup).check(R.id.rbDarkMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(2, ThemeModeCallback.mode)
        assertFalse(dialog.isShowing)
        // A change with no checked button (View.NO_ID) sets the callback mode to -1.
        ThemeModeChangeListener(dialog).onCheckedChanged(null, View.NO_ID)
        assertEquals(-1, ThemeModeCallback.mode)

        // Lets the dismissal finish before the About item is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutShowsTitleContentAndGoesBack() {
        // The static title is set before the activity is built and is then expected on both the
        // toolbar and the action bar.
        AboutActivity.title = "Help"
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Help", about.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("Help", about.supportActionBar!!.title)
        val content = about.supportFragmentManager.findFragmentById(R.id.about_container)!!
        // The content fragment's view is a TextView whose text starts with VPN.
        assertTrue(content.view!!.let { it as android.widget.TextView }.text.startsWith("VPN"))
        // Home (up) is handled, so it returns true and finishes the activity.
        assertTrue(about.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(about.isFinishing)
    }

    @Test
    fun dialogHelpersFollowTheirMaskAndDebounce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        // Mask 8 or 32 gives 40; with it the neutral Retry button is gone even though a retry
        // action is passed.
        DialogHelper.showConfirmDialog(activity, "T", "M", { calls += "ok" }, { calls += "cancel" }, { calls += "retry" }, 8 or 32)
        val dialog = latestAlert()
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).visibility)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        DialogHelper.showConfirmDialog(activity, "T", "M", { calls += "ok" }, { calls += "cancel" }, null, 0)
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only cancel was recorded, so the positive click under mask 40 ran no action, while the
        // negative click under mask 0 ran cancel.
        assertEquals(listOf("cancel"), calls)

        var clicks = 0
        // The action counts, then throws; the exception is expected to be swallowed and the
        // immediate second click ignored, leaving one call.
        val debounced = DebouncedClickListener { clicks++; throw IllegalStateException("swallowed") }
        debounced.onClick(View(activity))
        debounced.onClick(View(activity))
        assertEquals(1, clicks)
    }
}
