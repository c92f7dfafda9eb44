/*
 * One-argument callbacks that deliver the results of server and detail loading to
 * VpnConnectFragment; the case index decides what the argument is and what is done with it. Index
 * 0 takes a server list and passes it to onServersLoaded. Indices 1, 2 and 4 take a message,
 * ignore its text and show an error through refreshState. Index 3 passes a VpnDetailDto to
 * onVpnDetailLoaded. Any other index applies a VpnDetailDto, refreshes the profile UI from the
 * view model and toggles the VPN.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import app.vpn.openvpn.OvpnConfig;
import my.models.VpnDetailDto;

public final class VpnCallbackLambda extends Lambda implements Function1 {
    public final int caseIndex;
    public final VpnConnectFragment fragment;

    /**
     * Indices 1 and 2 show the fragment's error dialog; any other index, which from invoke can
     * only be 4, shows the failure dialog instead.
     */
    public final void refreshState() {
        switch (this.caseIndex) {
            case 1:
                VpnConnectFragment.showErrorDialog(this.fragment);
                break;
            case 2:
                VpnConnectFragment.showErrorDialog(this.fragment);
                break;
            default:
                this.fragment.showFailureDialog();
                break;
        }
    }

    public VpnCallbackLambda(VpnConnectFragment vpnConnectFragment, int i) {
        super(1);
        this.caseIndex = i;
        this.fragment = vpnConnectFragment;
    }

    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        VpnConnectFragment vpnConnectFragment = this.fragment;
        
        switch (this.caseIndex) {
            case 0:
                List list = (List) obj;

                // The size is computed only when the list is not null, so a null list reaches
                // onServersLoaded without throwing here.
                Intrinsics.checkNotNullParameter("getAllVpnServers:" + (list != null ? Integer.valueOf(list.size()) : null),"message");

                vpnConnectFragment.onServersLoaded(list);
                return unit;
            case 1:
                // The argument is cast, so a non-String value throws, but its text is never used.
                String str = (String) obj;

                refreshState();
                return unit;
            case 2:
                String str2 = (String) obj;

                refreshState();
                return unit;
            case 3:
                VpnDetailDto vpnDetailDto = (VpnDetailDto) obj;
                switch (this.caseIndex) {
                    case 3: {
                        vpnConnectFragment.onVpnDetailLoaded(vpnDetailDto);
                        break;
                    }
                    default: {
                        vpnConnectFragment.applyDetailDto(vpnDetailDto);
                        VpnViewModel vpnViewModel = vpnConnectFragment.getViewModel();
                        OvpnConfig currentProfile = vpnViewModel.currentProfile;
                        vpnConnectFragment.updateProfileUi(currentProfile);
                        vpnConnectFragment.loadDefaultConfig();
                        break;
                    }
                }
                return unit;
            case 4:
                String str3 = (String) obj;

                refreshState();
                return unit;
            default:
                // Any index other than 0 to 4 reaches this branch; for example, index 5 expects a
                // VpnDetailDto argument.
                VpnDetailDto vpnDetailDto2 = (VpnDetailDto) obj;
                switch (this.caseIndex) {
                    case 3: {
                        vpnConnectFragment.onVpnDetailLoaded(vpnDetailDto2);
                        break;
                    }
                    default: {
                        // Order matters: the detail is applied first, then the profile UI is
                        // refreshed from the view model's current profile, then the VPN is toggled
                        // with that profile.
                        vpnConnectFragment.applyDetailDto(vpnDetailDto2);
                        VpnViewModel vpnViewModel = vpnConnectFragment.getViewModel();
                        OvpnConfig currentProfile = vpnViewModel.currentProfile;

                        vpnConnectFragment.updateProfileUi(currentProfile);
                        vpnConnectFragment.toggleVpn();
                        break;
                    }
                }
                return unit;
        }
    }
}
