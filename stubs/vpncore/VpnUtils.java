package vpncore;

import android.content.Context;
import android.util.Log;

/** Stand-in for the OpenVPN engine's status helpers. */
public final class VpnUtils {
    private VpnUtils() {
    }

    /** The engine's last status message. */
    public static String getCurrentState(Context context) {
        return StatusListeners.lastMessage;
    }

    public static void logException(Exception e) {
        Log.e("OpenVPN", "error", e);
    }
}
