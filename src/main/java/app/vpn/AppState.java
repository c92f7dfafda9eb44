package app.vpn;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.ButtonCountdown;
import app.vpn.service.VpnApp;
import app.vpn.ui.R;

/**
 * The app's shared flags and ad helpers.
 */
public final class AppState {
    /** Bundled mode: the raw server list and the bundled config instead of the API. */
    public static boolean bundledMode;
    /** The api4 family uses the V4 client (true) or the original one (false). */
    public static boolean useApiV4;
    /** Ads are enabled; set once a VPN connected. */
    public static boolean adsEnabled;
    /** The ad SDK key. */
    public static String adSdkKey = "";
    /** The interstitial, created once the ad SDK is initialised. */
    public static MaxInterstitialAd interstitialAd;
    /** The activity the ad overlay sits on. */
    public static Activity adActivity;

    private AppState() {
    }

    /** The resumed activity, or null. */
    public static Activity resumedActivity() {
        // Null before the application's onCreate has run, or while no activity is resumed.
        return VpnApp.instance == null ? null : VpnApp.instance.resumedActivity;
    }

    /** Starts the countdown on the overlay's close button; the overlay is hidden when it ends. */
    public static void startCloseCountdown(View overlay) {
        // The overlay must contain a Button with id closed_btn, or the cast fails.
        new ButtonCountdown((Button) overlay.findViewById(R.id.closed_btn), overlay).start();
    }

    /** Shows the interstitial when it is loaded. */
    public static void showInterstitial(FragmentActivity activity) {
        // Does nothing when the ad is not created or not loaded; no load is started here.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd(activity);
        }
    }

    /** Loads the interstitial again, once the ad SDK has created it. */
    public static void reloadInterstitial() {
        // Before the ad SDK creates the interstitial this does nothing.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }
}
