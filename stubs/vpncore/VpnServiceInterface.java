package vpncore;

/** Stand-in for the OpenVPN engine's service interface; checkPermission(false) stops the VPN. */
public interface VpnServiceInterface {
    boolean checkPermission(boolean replaceConnection);
}
