package vpncore;

import android.content.Intent;

/** Stand-in for the OpenVPN engine's state listener. */
public interface ServiceStateListener {
    void onStateChanged(String state, String detail, int code, ConnectionLevel level, Intent intent);

    void onClosed(String value);
}
