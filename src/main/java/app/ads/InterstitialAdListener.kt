/*
 * Reacts to AppLovin MAX interstitial events for a FragmentActivity and works through the shared
 * AppState object. When an ad has loaded and is ready, it is shown right away. If it fails to
 * display, a reload is requested. When an ad is displayed, the show time goes into the "MY_ADS"
 * preferences, and a top-centred overlay window with a close button is added to whichever activity
 * AppState reports as resumed. That activity is stored as AppState.adActivity, and a countdown is
 * started on the overlay. A click on the ad finishes the stored activity, while hide and
 * load-failure events are only logged.
 */
package app.ads

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import app.vpn.AppState

class InterstitialAdListener(private val activity: FragmentActivity) : MaxAdListener {
    override fun onAdClicked(maxAd: MaxAd) {
        Log.d("MAX_AD", "onAdClicked")
        try {


            // Finishes whatever activity onAdDisplayed last stored, and does nothing while none is
            // stored.
            if (AppState.adActivity != null) {
                Log.d("MAX_AD", "onAdClicked OKOKOK")
                AppState.adActivity?.finish()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        Log.d("MAX_AD", "onAdDisplayFailed")
        // Requesting a new load sends control back through onAdLoaded, which shows the ad again
        // once it is ready.
        AppState.interstitialAd?.loadAd()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {


        Log.d("MAX_AD", "onAdDisplayed")

        try {
            val editor = activity.getSharedPreferences("MY_ADS", Context.MODE_PRIVATE).edit()
            // Stores wall-clock milliseconds since the epoch, so the value can be compared with a
            // later currentTimeMillis() reading.
            editor.putLong("LAST_TIME_SHOW_INTERSTITIAL_ADS", System.currentTimeMillis())
            editor.apply()
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {

            val currentActivity = AppState.resumedActivity()

            // With no resumed activity, no overlay is added and AppState.adActivity keeps its
            // previous value.
            if (currentActivity != null) {
                AppState.adActivity = currentActivity

                val windowManager = currentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // The window is not focusable and not touch-modal, so touches outside the
                // wrap-content overlay reach the window behind it, while FLAG_WATCH_OUTSIDE_TOUCH
                // still reports them as ACTION_OUTSIDE.
                val windowLayoutParams = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        WindowManager.LayoutParams.TYPE_APPLICATION
                    else
                        WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            or WindowManager.LayoutParams.FLAG_FULLSCREEN
                            or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
                ).apply {
                    gravity = Gravity.CENTER or Gravity.TOP
                }

                val inflater = currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.ads_interstitial_old, null)
                val closedBtn = view.findViewById<View>(R.id.closed_btn)
                // The button finishes the activity captured when the ad was displayed, not the
                // listener's own activity.
                closedBtn.setOnClickListener { currentActivity.finish() }

                windowManager.addView(view, windowLayoutParams)
                AppState.startCloseCountdown(view)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }catch (e: Error) {
            e.printStackTrace()
        }

    }

    override fun onAdHidden(maxAd: MaxAd) {
        Log.d("MAX_AD", "onAdHidden")

    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d("MAX_AD", "onAdLoadFailed: " + error.message)
        Log.d("MAX_AD", "onAdLoadFailed: " + error.code)
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        Log.d("MAX_AD", "onAdLoaded")
        // The ad is shown only once the shared interstitial reports ready; a null interstitial
        // counts as not ready.
        if (AppState.interstitialAd?.isReady == true) {
            AppState.showInterstitial(activity)
        }
    }
}
