package com.applovin.impl.sdk;

/** Stand-in for AppLovin SDK internal event types (ad SDKs are not rebuilt). */
public class c_2 {
    public static class a_2 {
    }

    public interface b_2 {
        void a(a_2 event);
    }
}
