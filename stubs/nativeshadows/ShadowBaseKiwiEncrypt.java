package nativeshadows;

import kiwi.unblock.proxy.util.BaseKiwiEncrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric shadow standing in for the native library's IV (16 characters from a system property). */
@Implements(BaseKiwiEncrypt.class)
public class ShadowBaseKiwiEncrypt {
    @Implementation
    protected String iv() {
        return System.getProperty("vpn.api.iv", "0000000000000000");
    }
}
