package app.vpn.openvpn;

import android.os.strictmode.Violation;
import android.util.Log;

/** Reports StrictMode violations to the log. */
public final class ViolationReporter {
    public static void report(Violation violation) {
        // The violation is passed as the throwable, so its stack trace is logged too.
        Log.w("StrictMode", violation);
    }
}
