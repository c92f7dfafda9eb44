package app.ads;

/**
 * Holder for one shared label, reachable without an instance.
 */
public abstract class AppStrings {
    /**
     * Static and mutable, so every reader sees the last value assigned anywhere.
     */
    public static String label;
}
