package app.vpn.openvpn;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import vpncore.ConnectionLevel;
import vpncore.StatusListeners;
import vpncore.VpnServiceInterface;

/**
 * Stand-in for the OpenVPN engine's VPN service: it moves no packets. Started with a profile it
 * reports START then CONNECTED; bound, its binder's checkPermission(false) stops and reports
 * NOTCONNECTED.
 */
public class VPNOpenVPNService extends Service {
    public final class LocalBinder extends Binder implements VpnServiceInterface {
        @Override
        public boolean checkPermission(boolean replaceConnection) {
            StatusListeners.updateState("NOPROCESS", "Not connected", 0, ConnectionLevel.LEVEL_NOTCONNECTED, null);
            stopSelf();
            return true;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("de.blinkt.openvpn.profileUUID") != null) {
            StatusListeners.updateState("START", "Connecting", 0, ConnectionLevel.LEVEL_START, null);
            StatusListeners.updateState("CONNECTED", "Connected", 0, ConnectionLevel.LEVEL_CONNECTED, null);
        }
        return START_NOT_STICKY;
    }
}
