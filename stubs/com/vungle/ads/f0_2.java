package com.vungle.ads;

import android.view.View;

/** Stand-in for a Vungle ad SDK internal (ad SDKs are not rebuilt). */
public class f0_2 {
    public static void d(f0_2 ad, View view) {
    }
}
