/*
 * Robolectric tests of the interstitial ad flow. An ad object only exists on the start after a
 * connection. A CONNECTED state then shows it, records the time in the MY_ADS preferences and adds
 * a close-button overlay to the window. A failed display also records the time and leaves the ad
 * not ready. shownAt reads that time, with 0 meaning never shown. overlays lists the views the
 * activity's window manager holds.
 */
package app.vpn

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import app.ads.ButtonCountdown
import app.ads.InterstitialAdListener
import app.vpn.ui.R
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    private fun shownAt(context: Context) = context.getSharedPreferences("MY_ADS", Context.MODE_PRIVATE).getLong("LAST_TIME_SHOW_INTERSTITIAL_ADS", 0)

    private fun overlays(activity: MainActivity) =
        Shadow.extract<ShadowWindowManagerImpl>(activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    @Test
    fun afterAConnectionTheAdIsShownWithAClosingOverlay() {
        freshStart()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val firstFragment = first.get().supportFragmentManager.fragments.first() as app.vpn.status.VpnStatusFragment
        Waits.until { firstFragment.binding.container.visibility == View.VISIBLE }
        firstFragment.binding.switchButton.performClick()
        runStartedEngine()
        assertTrue(AppState.adsEnabled)
        // Right after the first connection no ad object exists yet; the next launch is expected to
        // create it.
        assertNull(AppState.interstitialAd)
        // Pausing and stopping the first activity lets the next launch run as a separate start.
        first.pause().stop()

        val (activity, fragment) = launch()
        assertNotNull("ad SDK initialised on the next start", AppState.interstitialAd)
        // Taken before the CONNECTED update, so the stored show time can be checked to be no
        // earlier than this.
        val before = System.currentTimeMillis()
        Waits.until { fragment.binding.container.visibility == View.VISIBLE }
        fragment.bindVpnService()
        // The CONNECTED level is what leads to the ad being shown.
        vpncore.StatusListeners.updateState("CONNECTED", "Connected", 0, vpncore.ConnectionLevel.LEVEL_CONNECTED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownAt(activity) >= before)
        assertSame(activity, AppState.adActivity)
        val overlay = overlays(activity).single { it.id == R.id.closed_btn }
        val close = overlay.findViewById<Button>(R.id.closed_btn)
        // After 1.1 s the overlay view is gone, yet clicking its button still finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(View.GONE, overlay.visibility)
        close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun adIsShownOnlyWhenReadyAndReloadsAfterAFailedDisplay() {
        freshStart()
        val (activity, _) = launch()
        val ad = com.applovin.mediation.ads.MaxInterstitialAd("unit", activity)
        ad.setListener(InterstitialAdListener(activity))
        AppState.interstitialAd = ad
        // The ad was just created and never loaded, so it must not be shown and the stored time
        // stays 0.
        AppState.showInterstitial(activity)
        assertEquals(0, shownAt(activity))

        val error = object : MaxError {
            override fun getCode() = -1
            override fun getMessage() = "display failed"
        }
        // A display failure still records the time and leaves the ad not ready.
        InterstitialAdListener(activity).onAdDisplayFailed(MaxAd { "unit" }, error)
        assertTrue(shownAt(activity) > 0)
        assertFalse(ad.isReady)

        val button = Button(activity)
        val view = View(activity)
        // A tick with 400 ms left, less than a whole second, shows "0" and hides the view.
        ButtonCountdown(button, view).onTick(400)
        assertEquals("0", button.text.toString())
        assertEquals(View.GONE, view.visibility)
    }
}
