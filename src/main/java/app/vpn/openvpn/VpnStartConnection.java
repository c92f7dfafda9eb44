/*
 * One-shot binding callback that starts VPNOpenVPNService for a given profile. Once the bound
 * service connects, it sends a start intent carrying the profile UUID, the profile version and a
 * start-reason extra, and then unbinds itself. The binding is used only to learn that the service
 * is up.
 */
package app.vpn.openvpn;

import androidx.core.content.ContextCompat;

import profile.VpnProfile;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;


public final class VpnStartConnection implements ServiceConnection {
    public final Context context;
    public final VpnProfile profile;

    public VpnStartConnection(Context context, VpnProfile vpnProfile) {
        this.profile = vpnProfile;
        this.context = context;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        VpnProfile vpnProfile = this.profile;
        // A null profile throws here, before any intent is built or the service is started.
        Intrinsics.checkNotNullExpressionValue(vpnProfile, "$vpnProfile");
        Context context2 = this.context;
        try {
            Intent intent = new Intent(context2, VPNOpenVPNService.class);
            intent.putExtra("de.blinkt.openvpn.profileUUID", vpnProfile.uuid.toString());
            intent.putExtra("de.blinkt.openvpn.profileVersion", vpnProfile.version);
            intent.putExtra("de.blinkt.openvpn.startReason", "main profile list");
            // From API 26 a service has to be started as a foreground service. The started service
            // must then call startForeground promptly, or the platform stops it.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context2, intent);
            } else {
                context2.startService(intent);
            }
        } catch (Exception e) {
            // A failure to start is only printed. The unbind below still runs, so the connection
            // never stays bound.
            e.printStackTrace();
        }
        // Unbinding does not stop the service, because it was also started explicitly.
        context2.unbindService(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
