package app.vpn;

import apiserver.ApiServer;
import app.vpn.service.VpnApp;

/**
 * The app under test: the API server stand-in runs before the app starts, since the API clients
 * read the host setting once.
 */
public class TestVpnApp extends VpnApp {
    @Override
    public void onCreate() {
        try {
            ApiServer.start();
        } catch (java.io.IOException e) {
            // onCreate cannot throw a checked IOException, so it is rethrown unchecked and the app
            // fails at startup.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
