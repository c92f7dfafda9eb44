/*
 * Holds the server list and the current OpenVPN profile for the VPN screen. It starts loading and
 * connect work in the ViewModel's scope on the IO dispatcher, so that work is cancelled when the
 * ViewModel is cleared.
 */
package app.vpn.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import androidx.lifecycle.ViewModelKt;
import app.vpn.openvpn.OvpnConfig;
import my.models.VpnServerDto;

public final class VpnViewModel extends ViewModel {
    public List<VpnServerDto> servers;

    /**
     * The context comes first and the two callbacks are passed to LoadServersLambda in reverse
     * order; launch returns at once without waiting for the load to finish.
     */
    public final void loadServers(Function1 function1, VpnCallbackLambda function12, Context context) {
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                Dispatchers.getIO(),
                CoroutineStart.DEFAULT,
                new LoadServersLambda(context, function12, function1, null));
    }

    public final void connectToServer(VpnServerDto vpnServerDto,
            Function1 function1,
            Function1 function12,
            Context context) {
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                Dispatchers.getIO(),
                CoroutineStart.DEFAULT,
                new ConnectToServerLambda(vpnServerDto, context, function12, function1, null));
    }

    /**
     * VpnCallbackLambda reads this right after applyDetailDto to refresh the profile UI.
     */
    public OvpnConfig currentProfile;
}
