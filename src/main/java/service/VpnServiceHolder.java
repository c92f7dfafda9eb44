package service;

import vpncore.VpnServiceInterface;

/** The bound VPN service, or null. */
public final class VpnServiceHolder {
    /**
     * Plain field with no locking; read it once and check for null before use.
     */
    public VpnServiceInterface service;
}
