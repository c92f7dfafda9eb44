package app.vpn.core;

import android.content.Context;

import app.vpn.VpnConnector;

/**
 * The recorded connection: the saved profile and the connected flag.
 */
public final class VpnStateStore {
    private VpnStateStore() {
    }

    /** Forgets the saved profile and the connected flag. */
    public static void clear(Context context) {
        // After this, savedProfile returns null; apply writes the change in the background.
        context.getSharedPreferences("LAST_VPN_KEY", Context.MODE_PRIVATE).edit().remove("LAST_VPN_VALUE").apply();
        VpnConnector.connected = false;
    }
}
