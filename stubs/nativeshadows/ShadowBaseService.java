package nativeshadows;

import kiwi.unblock.proxy.data.common.BaseService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric shadow standing in for the native library's hash key (from a system property). */
@Implements(BaseService.class)
public class ShadowBaseService {
    @Implementation
    protected static String hashKey() {
        return System.getProperty("vpn.api.hashKey", "test-hash#test-salt");
    }
}
