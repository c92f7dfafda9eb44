/*
 * No-argument actions that drive the connect flow of VpnConnectFragment, with the case index
 * selecting the step. Index 0 shows the status sheet with a binding message and asks the fragment
 * to bind the OpenVPN service, passing index 1 and index 2 instances as the two outcome callbacks.
 * Index 1 clears the connected state and dismisses the sheet; index 2 dismisses the sheet and
 * shows the failure dialog. Index 3 prepares VPN permission, 4 shows the failure dialog, 5 shows
 * the status sheet, and any other index fetches servers.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import app.vpn.dialog.StatusSheet;

public final class ViewActionLambda extends Lambda implements Function0 {

    public final VpnConnectFragment fragment;

    public final int caseIndex;

    public ViewActionLambda(VpnConnectFragment vpnConnectFragment, int i) {
        super(0);
        this.caseIndex = i;
        this.fragment = vpnConnectFragment;
    }

    /**
     * Every branch calls runCase and returns Unit, so the index matters only inside runCase.
     */
    public final Object invoke() {
        Unit defaultObject = Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0:
                runCase();

                return defaultObject;
            case 1:
                runCase();

                return defaultObject;
            case 2:
                runCase();

                return defaultObject;
            case 3:
                runCase();

                return defaultObject;
            case 4:
                runCase();

                return defaultObject;
            case 5:
                runCase();

                return defaultObject;
            default:
                runCase();

                return defaultObject;
        }
    }

    public final void runCase() {
        switch (this.caseIndex) {
            case 0:
                try {
                    FragmentActivity requireActivity = this.fragment.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
                    String string = this.fragment.getResources().getString(R.string.lbl_vpn_bind_connect);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // The sheet is shown before binding starts; both callbacks passed below
                    // dismiss StatusSheet.dialog, so they close whichever sheet is current when
                    // they run.
                    StatusSheet.show(requireActivity, string);
                    this.fragment.bindOpenVpnService(
                            new ViewActionLambda(this.fragment, 1),
                            new ViewActionLambda(this.fragment, 2));

                } catch (Exception e) {
                    // A failure in requireActivity, the string lookup or the bind call is printed
                    // here, and the action still returns Unit.
                    e.printStackTrace();
                }

                break;
            case 1:
                // The connected state is cleared before the sheet is dismissed, and a failed
                // dismissal does not undo that.
                this.fragment.clearVpnConnected();

                try {
                    Dialog alertDialog = StatusSheet.dialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    Dialog alertDialog = StatusSheet.dialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.fragment.showFailureDialog();

                break;
            case 3:
                this.fragment.prepareVpnPermission();

                break;
            case 4:
                this.fragment.showFailureDialog();

                break;
            case 5:
                this.fragment.getClass();
                try {
                    FragmentActivity requireActivity = this.fragment.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
                    StatusSheet.show(requireActivity);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                this.fragment.fetchServers();

                break;
        }
    }
}
