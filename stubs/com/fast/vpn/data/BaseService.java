package com.fast.vpn.data;

/** Stand-in for the app's native key source: the key comes from a system property. */
public class BaseService {
    public String Ignoringaction() {
        return System.getProperty("vpn.api.tokenKey", "test-token-key");
    }
}
