package nativeshadows;

import kiwi.unblock.proxy.util.BaseVoucherEncrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric shadow standing in for the native library's test IV (16 characters from a system property). */
@Implements(BaseVoucherEncrypt.class)
public class ShadowBaseVoucherEncrypt {
    @Implementation
    protected static String ivTest() {
        return System.getProperty("vpn.api.iv", "0000000000000000");
    }
}
