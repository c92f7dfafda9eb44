package vpncore;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the OpenVPN engine's status registry: keeps the listeners and the last message. */
public final class StatusListeners {
    private static final List<ServiceStateListener> listeners = new CopyOnWriteArrayList<>();
    static volatile String lastMessage = "";

    private StatusListeners() {
    }

    public static void register(ServiceStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void unregister(ServiceStateListener listener) {
        listeners.remove(listener);
    }

    /** Called by the engine (here the service stand-in) for every state change. */
    public static void updateState(String state, String message, int resId, ConnectionLevel level, Intent intent) {
        lastMessage = message;
        for (ServiceStateListener listener : listeners) {
            listener.onStateChanged(state, message, resId, level, intent);
        }
    }
}
