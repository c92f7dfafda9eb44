package com.applovin.impl.sdk.ad;

import app.transform.Transform;
import com.applovin.impl.tl;

/** Stand-in for an AppLovin SDK internal ad helper (ad SDKs are not rebuilt). */
public class b_2 {
    public static Object V(Transform transform, tl input) {
        return null;
    }
}
