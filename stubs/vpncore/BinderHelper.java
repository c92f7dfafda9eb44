package vpncore;

import android.os.IBinder;

/** Stand-in for the OpenVPN engine's binder stub. */
public final class BinderHelper {
    private BinderHelper() {
    }

    public static VpnServiceInterface asInterface(IBinder binder) {
        // A binder that is not itself the interface gives null here; AIDL's asInterface wraps it
        // in a proxy.
        return binder instanceof VpnServiceInterface ? (VpnServiceInterface) binder : null;
    }
}
