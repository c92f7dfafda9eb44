package app.vpn.openvpn;

import vpncore.ConnectionLevel;
import vpncore.NullSafeEquals;
import vpncore.ServiceStateListener;
import vpncore.VpnUtils;

import android.content.Context;
import android.content.Intent;

import app.vpn.ui.ConnectionStatusLauncher;

import common.StateStore;

public final class ProfileStateListener implements ServiceStateListener {
    public final Context context;
    public final StateStore stateStore;

    /**
     * Close events are ignored.
     */
    @Override
    public final void onClosed(String value) {
    }

    public ProfileStateListener(Context context, ConnectionStatusLauncher stateStore) {
        this.context = context;
        this.stateStore = stateStore;
    }

    /**
     * The passed state and detail are not used; the state is reread from the context and stored
     * with the given level.
     */
    @Override
    public final void onStateChanged(String state, String detail, int code, ConnectionLevel level, Intent intent) {
        String d = VpnUtils.getCurrentState(this.context);
        this.stateStore.updateState(d, level);
        NullSafeEquals.checkNotNullParameter("updateState " + d, "message");
    }
}
