/*
 * Deferred action on one server. Index 0 asks the fragment for that server's configuration through
 * requestServerConfig, and any other index passes the server to onVpnServerSelected. The fragment
 * and the server are captured when the action is built and are used only when invoke runs.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import my.models.VpnServerDto;

public final class ServerActionLambda extends Lambda implements Function0 {

    public final VpnConnectFragment fragment;
    public final VpnServerDto server;

    public final int caseIndex;

    public ServerActionLambda(VpnConnectFragment vpnConnectFragment, VpnServerDto vpnServerDto, int i) {
        super(0);
        this.caseIndex = i;
        this.fragment = vpnConnectFragment;
        this.server = vpnServerDto;
    }

    /**
     * Both outer branches repeat the same inner switch, so the outcome depends only on whether
     * caseIndex is 0; for example, index 1 reaches onVpnServerSelected. Unit is always returned.
     */
    public final Object invoke() {
        Unit defaultObject = Unit.INSTANCE;
        VpnConnectFragment vpnConnectFragment = this.fragment;
        VpnServerDto vpnServerDto = this.server;
        int i = this.caseIndex;
        switch (i) {
            case 0:
                switch (i) {
                    case 0:
                        vpnConnectFragment.requestServerConfig(vpnServerDto);
                        break;
                    default:
                        vpnConnectFragment.onVpnServerSelected(vpnServerDto);
                        break;
                }
                return defaultObject;
            default:
                switch (i) {
                    case 0:
                        vpnConnectFragment.requestServerConfig(vpnServerDto);
                        break;
                    default:
                        vpnConnectFragment.onVpnServerSelected(vpnServerDto);
                        break;
                }
                return defaultObject;
        }
    }
}
