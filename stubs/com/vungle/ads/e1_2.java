package com.vungle.ads;

import android.view.View;

/** Stand-in for a Vungle ad SDK internal (ad SDKs are not rebuilt). */
public class e1_2 {
    public static void a(e1_2 ad, View view) {
    }
}
