/*
 * Holds shared static values: a certificate and a key read once from NativeLib when the class
 * initializes, plus a single shared instance of each of the two decryptor classes.
 */
package kiwi.unblock.proxy.common;

import kiwi.unblock.proxy.util.BaseKiwiEncrypt;
import kiwi.unblock.proxy.util.BaseVoucherEncrypt;

import my.native1b.NativeLib;

public abstract class KiwiSDK {
    static {
        System.loadLibrary("native-lib-b");
    }

    public static native String defaultKey();
    
    public static final String certificate = NativeLib.INSTANCE.getCertificate();
    public static final String hardKey = NativeLib.INSTANCE.getHardKey();
    public static final BaseKiwiEncrypt kiwiEncrypt = new BaseKiwiEncrypt();
    public static final BaseVoucherEncrypt voucherEncrypt = new BaseVoucherEncrypt();
}
