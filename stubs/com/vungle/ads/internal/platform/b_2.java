package com.vungle.ads.internal.platform;

import com.google.android.gms.appset.AppSetIdInfo;

/** Stand-in for the Vungle ad SDK's platform helper (ad SDKs are not rebuilt). */
public class b_2 {
    public static void b(b_2 platform, AppSetIdInfo info) {
    }
}
