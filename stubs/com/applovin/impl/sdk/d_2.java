package com.applovin.impl.sdk;

/** Stand-in for an AppLovin SDK internal event receiver (ad SDKs are not rebuilt). */
public class d_2 {
    public static void d(d_2 receiver, c_2.a_2 event) {
    }
}
