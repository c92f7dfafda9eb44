/*
 * One-argument function that opens a confirmation dialog for a paid server, built from the
 * lbl_paid_server and lbl_purchase_server strings. The case index picks the pair of actions passed
 * to DialogHelper.showConfirmDialog. Index 0 pairs DISMISS_CASE_3 with a ServerActionLambda that
 * calls requestServerConfig. Any other index pairs DISMISS_CASE_4 with one that calls
 * onVpnServerSelected. Both dismiss actions close the status sheet dialog if one is set. The
 * argument is not used to build the dialog.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import ui.dialog.DialogHelper;
import my.models.VpnServerDto;

public final class ServerDialogLambda extends Lambda implements Function1 {

    public final VpnConnectFragment fragment;
    public final VpnServerDto server;

    public final int caseIndex;

    public ServerDialogLambda(VpnConnectFragment vpnConnectFragment, VpnServerDto vpnServerDto, int i) {
        super(1);
        this.caseIndex = i;
        this.fragment = vpnConnectFragment;
        this.server = vpnServerDto;
    }

    /**
     * For index 0 the argument is cast to String before the try, so a non-String argument throws
     * there; the other indices never read the argument. Unit is returned whatever the dialog does.
     */
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.caseIndex;
        VpnConnectFragment vpnConnectFragment = this.fragment;
        VpnServerDto vpnServerDto = this.server;
        switch (i) {
            case 0:
                String str = (String) obj;

                vpnConnectFragment.getClass();
                try {
                    // requireContext throws when the fragment is detached; that exception is
                    // caught and printed, so no dialog appears and Unit is still returned.
                    Context requireContext = vpnConnectFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
                    DialogDismissLambda DISMISS_CASE_3 = DialogDismissLambda.DISMISS_CASE_3;
                    
                    // This action is built now but runs only if the dialog invokes it, and it acts
                    // on the server captured in this lambda.
                    ServerActionLambda defaultObject = new ServerActionLambda(vpnConnectFragment, vpnServerDto, 0);

                    String string = requireContext.getResources().getString(R.string.lbl_paid_server);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String string2 = requireContext.getResources().getString(R.string.lbl_purchase_server);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");

                    // The trailing 16 is passed through unchanged to DialogHelper.showConfirmDialog along
                    // with the two actions.
                    DialogHelper.showConfirmDialog(
                            requireContext, 
                            string, 
                            string2,
                            DISMISS_CASE_3, null, defaultObject, 16);

                } catch (Exception defaultObject2) {
                    defaultObject2.printStackTrace();
                }
                break;
            default:

                vpnConnectFragment.getClass();
                try {
                    Context requireContext = vpnConnectFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
                    DialogDismissLambda DISMISS_CASE_4 = 
                            DialogDismissLambda.DISMISS_CASE_4;

                    // Index 1 makes this action call onVpnServerSelected instead of
                    // requestServerConfig; everything else matches the branch above.
                    ServerActionLambda defaultObject = new ServerActionLambda(vpnConnectFragment, vpnServerDto, 1);

                    String string = requireContext.getResources().getString(R.string.lbl_paid_server);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String string2 = requireContext.getResources().getString(R.string.lbl_purchase_server);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");

                    DialogHelper.showConfirmDialog(
                            requireContext, 
                            string, 
                            string2,
                            DISMISS_CASE_4, null, defaultObject, 16);
                    
                } catch (Exception defaultObject2) {
                    defaultObject2.printStackTrace();
                }
        }
        
        return unit;
    }
}
