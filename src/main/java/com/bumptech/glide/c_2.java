package com.bumptech.glide;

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
public final class c_2 {
    /** Bundled mode: the raw server list and the bundled config instead of the API. */
    public static boolean u;
    /** The api4 family uses the V4 client (true) or the original one (false). */
    public static boolean F_3;
    /** Ads are enabled; set once a VPN connected. */
    public static boolean I;
    /** The ad SDK key. */
    public static String t = "";
    /** The interstitial, created once the ad SDK is initialised. */
    public static MaxInterstitialAd m;
    /** The activity the ad overlay sits on. */
    public static Activity n;

    private c_2() {
    }

    /** The resumed activity, or null. */
    public static Activity s0() {
        return VpnApp.instance == null ? null : VpnApp.instance.resumedActivity;
    }

    /** Starts the countdown on the overlay's close button; the overlay is hidden when it ends. */
    public static void v(View overlay) {
        new ButtonCountdown((Button) overlay.findViewById(R.id.closed_btn), overlay).start();
    }

    /** Shows the interstitial when it is loaded. */
    public static void f(FragmentActivity activity) {
        if (m != null && m.isReady()) {
            m.showAd(activity);
        }
    }

    /** Loads the interstitial again, once the ad SDK has created it. */
    public static void h0() {
        if (m != null) {
            m.loadAd();
        }
    }
}
