package com.applovin.impl;

/** Stand-in for an AppLovin SDK internal type (ad SDKs are not rebuilt). */
public class tl {
}
