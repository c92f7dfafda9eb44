package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's configuration (the ad SDK is not rebuilt). */
public interface AppLovinSdkConfiguration {
    String getCountryCode();
}
