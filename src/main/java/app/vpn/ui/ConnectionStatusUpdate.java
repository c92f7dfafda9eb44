/*
 * Applies one connection-status change to the VPN screen on the main thread: the status text is
 * refreshed first, then the dialog, toast, ads and saved-profile steps for that level follow. The
 * level, message and fragment are captured at construction; create copies them into a fresh
 * instance bound to a new continuation, and invoke runs that copy once with Unit. Nothing here
 * suspends, so the whole body completes in a single invokeSuspend call.
 */
package app.vpn.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.vpn.AppState;
import app.vpn.dialog.StatusSheet;
import ui.dialog.DialogHelper;
import vpncore.ConnectionLevel;

public final class ConnectionStatusUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionLevel level;
    public final String message;
    public final VpnConnectFragment fragment;

    public ConnectionStatusUpdate(ConnectionLevel connectionLevel, String str, VpnConnectFragment vpnConnectFragment,
            Continuation continuation) {
        super(2, continuation);
        this.level = connectionLevel;
        this.message = str;
        this.fragment = vpnConnectFragment;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new ConnectionStatusUpdate(this.level, this.message, this.fragment, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((ConnectionStatusUpdate) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * throwOnFailure rethrows if the coroutine was resumed with a failure result. The level checks
     * below are separate ifs, but the level equals at most one constant, so at most one branch
     * runs; for example, LEVEL_START reaches only the final StatusSheet.show call.
     */
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        boolean isConnected = this.level == ConnectionLevel.LEVEL_CONNECTED;
        boolean isNotConnected = this.level == ConnectionLevel.LEVEL_NOTCONNECTED;
        boolean isNoNetwork = this.level == ConnectionLevel.LEVEL_NONETWORK;
        boolean isStart = this.level == ConnectionLevel.LEVEL_START;

        // LEVEL_AUTH_FAILED and UNKNOWN_LEVEL both lead to the same error-dialog branch below.
        boolean needsInput = (this.level == ConnectionLevel.LEVEL_AUTH_FAILED || this.level == ConnectionLevel.UNKNOWN_LEVEL);

        Intrinsics
                .checkNotNullParameter("connectionStatus___: " + this.level, "message");
        Intrinsics
                .checkNotNullParameter("connectionStatus___statusMessage: " + this.message, "message");

        // This runs for every level, including levels that no branch below handles, and before any
        // dialog is dismissed or shown.
        this.fragment.updateStatusText(this.message, this.level);

        if (isConnected) {
            this.fragment.saveLastProfile();
            // The dismissal and the ads steps have separate try blocks, so a failure while
            // dismissing the status sheet still lets ads be re-enabled and the interstitial
            // reloaded.
            try {
                Dialog alertDialog = StatusSheet.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AppState.adsEnabled = true;
                AppState.reloadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isNotConnected) {
            this.fragment.clearVpnConnected();
        }
        if (needsInput) {
            // The status sheet is dismissed before the confirm dialog is opened, so only the
            // confirm dialog remains shown.
            try {
                Dialog alertDialog = StatusSheet.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // requireContext throws if the fragment is not attached; that exception is not caught
            // here and ends the coroutine before the dialog is shown.
            Context requireContext = this.fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");

            String string = this.fragment.getResources().getString(R.string.lbl_need_input);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");

            String string2 = this.fragment.getResources().getString(R.string.lbl_error_dialog);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");

            // The action arguments are null; the trailing 56 is passed through unchanged to
            // DialogHelper.showConfirmDialog.
            DialogHelper.showConfirmDialog(requireContext, string, string2, null,
                    null, null, 56);
        }
        if (isNoNetwork) {
            // Unlike the LEVEL_NOTCONNECTED branch, this branch also dismisses the status sheet
            // and shows a short toast.
            this.fragment.clearVpnConnected();

            try {
                Dialog alertDialog = StatusSheet.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Context requireContext2 = this.fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext(...)");
            String string3 = this.fragment.getResources().getString(R.string.lbl_purchase_server);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            try {
                // A duration of 0 is Toast.LENGTH_SHORT; a failure to show the toast is printed
                // and the method still returns Unit.
                Toast.makeText(requireContext2, string3, 0).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isStart) {
            // Shows the status sheet on the hosting activity; requireActivity throws if the
            // fragment is detached, and that is not caught here.
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
            StatusSheet.show(requireActivity);
        }
        return Unit.INSTANCE;
    }
}
