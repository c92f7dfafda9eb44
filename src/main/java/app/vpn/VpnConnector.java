package app.vpn;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import app.vpn.openvpn.OvpnConfig;
import app.vpn.openvpn.ProfileStateListener;
import app.vpn.openvpn.VPNOpenVPNService;
import app.vpn.openvpn.VpnStartConnection;
import config.OvpnConfigParser;
import kotlin.jvm.functions.Function1;
import my.guard.CipherNativeLib;
import profile.VpnProfile;
import ui.dialog.DebouncedClickListener;

/**
 * The app's recorded connection state and connection helpers.
 */
public final class VpnConnector {
    /** The VPN is recorded as connected. */
    public static boolean connected;
    /** The one registered status listener. */
    public static ProfileStateListener statusListener;

    private VpnConnector() {
    }

    /** The profile saved on the last connection, or null when there is none or it cannot be read. */
    public static OvpnConfig savedProfile(Context context) {
        try {
            // The same preferences file and key that VpnStateStore.clear removes.
            String stored = context.getSharedPreferences("LAST_VPN_KEY", Context.MODE_PRIVATE).getString("LAST_VPN_VALUE", null);
            if (stored == null) {
                return null;
            }
            // The stored text goes to the native decrypt as UTF-8 bytes; a null result means no
            // profile, and any decrypt or JSON failure also gives null.
            byte[] json = CipherNativeLib.instance.decrypt(stored.getBytes(StandardCharsets.UTF_8), null, context);
            return json == null ? null : new Gson().fromJson(new String(json, StandardCharsets.UTF_8), OvpnConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Starts the VPN service with the profile; a missing or unreadable profile goes to onError. */
    public static void startVpn(Context context, OvpnConfig profile, Function1 onError) {
        try {
            // Checked before parsing, so a missing profile or config reaches onError instead of an
            // exception.
            if (profile == null || profile.config == null) {
                onError.invoke("No profile to connect with");
                return;
            }
            OvpnConfigParser parser = new OvpnConfigParser();
            parser.parse(new StringReader(profile.config));
            VpnProfile vpnProfile = parser.buildProfile();
            vpnProfile.username = profile.username;
            vpnProfile.password = profile.password;
            Intent intent = new Intent(context, VPNOpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
            // BIND_AUTO_CREATE creates the service if needed; the profile travels with the
            // connection object. Parse or bind failures reach onError as e.toString().
            context.bindService(intent, new VpnStartConnection(context, vpnProfile), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            onError.invoke(e.toString());
        }
    }

    /** A click listener that ignores repeated clicks within a second. */
    public static void setDebouncedClick(View view, Function1 onClick) {
        view.setOnClickListener(new DebouncedClickListener(onClick));
    }
}
