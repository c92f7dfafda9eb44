/*
 * Loads instantly, unlike the networked SDK; show fires displayed and hidden together, not
 * awaiting the user's close.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/** Plain stand-in for the AppLovin interstitial: loads and shows on request, no network, no real ads. */
public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        if (listener != null) {
            listener.onAdLoaded(ad());
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        if (ready && listener != null) {
            ready = false;
            listener.onAdDisplayed(ad());
            listener.onAdHidden(ad());
        }
    }

    private MaxAd ad() {
        return () -> adUnitId;
    }
}
