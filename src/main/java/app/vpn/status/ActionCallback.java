package app.vpn.status;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import my.models.VpnServerDto;

/**
 * One Function1 class for the status screen: 0 toggles the VPN (switch click), 1 opens the picker
 * with a loaded list, 2 connects to the server chosen in the picker.
 */
public final class ActionCallback extends Lambda implements Function1 {
    public final VpnStatusFragment fragment;
    public final int caseIndex;

    public ActionCallback(VpnStatusFragment fragment, int caseIndex) {
        // Arity 1: each case takes one argument.
        super(1);
        this.fragment = fragment;
        this.caseIndex = caseIndex;
    }

    /**
     * Any index other than 0 and 1 selects a server; the argument must have the type its case
     * casts to.
     */
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                View view = (View) obj;
                this.fragment.toggleVpn();
                break;
            case 1:
                this.fragment.showServerPicker((List) obj);
                break;
            default:
                this.fragment.onVpnServerSelected((VpnServerDto) obj);
                break;
        }
        // Unit is the result every Kotlin Function1 returning Unit expects.
        return Unit.INSTANCE;
    }
}
