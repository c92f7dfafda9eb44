package app.ads;

/**
 * Holder for the ad SDK key, reachable without an instance.
 */
public abstract class AdConfig {
    /**
     * Static and mutable, so every reader sees the last value assigned anywhere.
     */
    public static String sdkKey;
}
