package com.vungle.ads.internal;

import android.view.View;

/** Stand-in for the Vungle ad SDK's impression listener (ad SDKs are not rebuilt). */
public interface V_2 {
    void onImpression(View view);
}
