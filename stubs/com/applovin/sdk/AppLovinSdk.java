package com.applovin.sdk;

import android.content.Context;

/** Plain stand-in for the AppLovin SDK: initialises at once, with no network. */
public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The stand-in has no mediation networks to choose from. */
    public void setMediationProvider(String provider) {
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // Unlike the SDK, the listener runs synchronously.
        listener.onSdkInitialized(() -> "");
    }
}
