/*
 * Holds one statically reachable Application instance, created when the class first loads.
 */
package app.vpn.openvpn;

import android.app.Application;

public abstract class AppHolder {
    public static Application application = new Application();
}
