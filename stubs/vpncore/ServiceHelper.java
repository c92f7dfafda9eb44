package vpncore;

import android.content.Context;

/** Stand-in for the OpenVPN engine's profile manager set-up before a stop; it keeps no state. */
public final class ServiceHelper {
    private ServiceHelper() {
    }

    public static void initialize(Context context) {
    }
}
