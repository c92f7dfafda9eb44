/*
 * Bridges VPN service state callbacks to a ConnectionStatusLauncher. On each state change it reads
 * the current state text through VpnUtils for the stored context and passes that text, together
 * with the reported connection level, to the launcher; close events are ignored.
 */
package app.vpn.openvpn;

import vpncore.ConnectionLevel;
import kotlin.jvm.internal.Intrinsics;
import vpncore.ServiceStateListener;
import vpncore.VpnUtils;

import android.content.Context;
import android.content.Intent;

import app.vpn.ui.ConnectionStatusLauncher;


public final class ProfileStateListener implements ServiceStateListener {
    public final Context context;
    public final ConnectionStatusLauncher stateStore;

    @Override
    public final void onClosed(String value) {
    }

    public ProfileStateListener(Context context, ConnectionStatusLauncher stateStore) {
        this.context = context;
        this.stateStore = stateStore;
    }

    @Override
    public final void onStateChanged(String state, String detail, int code, ConnectionLevel level, Intent intent) {
        // The state, detail, code and intent arguments are not used; the text comes from VpnUtils,
        // so the launcher sees whatever VpnUtils reports at this moment.
        String d = VpnUtils.getCurrentState(this.context);
        this.stateStore.invoke(d, level);
        Intrinsics.checkNotNullParameter("updateState " + d, "message");
    }
}
