/*
 * Exposes a native key lookup once the native-lib-b library is loaded.
 */
package kiwi.unblock.proxy.data.common;

public abstract class BaseService {
    static {
        System.loadLibrary("native-lib-b");
    }

    public static final int defaultValue = 0;
    public static native String hashKey();
}
