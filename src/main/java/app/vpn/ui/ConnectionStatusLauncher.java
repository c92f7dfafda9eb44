/*
 * Receives a status message and a ConnectionLevel as a two-argument function and passes them to a
 * ConnectionStatusUpdate coroutine. That coroutine is launched on the main dispatcher within the
 * fragment's lifecycle scope, so the UI work runs on the main thread and is cancelled along with
 * that lifecycle.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import vpncore.ConnectionLevel;

public final class ConnectionStatusLauncher extends Lambda implements Function2 {
    public final VpnConnectFragment fragment;

    public ConnectionStatusLauncher(VpnConnectFragment vpnConnectFragment) {
        super(2);
        this.fragment = vpnConnectFragment;
    }

    /**
     * The casts happen before the try, so arguments of the wrong type throw instead of being
     * printed; only failures while getting the scope or launching are caught. Unit is always
     * returned.
     */
    public final Object invoke(Object obj1, Object obj2) {
        String str = (String) obj1;
        ConnectionLevel connectionLevel = (ConnectionLevel) obj2;
        this.fragment.getClass();
        try {
            LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this.fragment);

            BuildersKt.launch(
                    lifecycleScope,
                    Dispatchers.getMain(),
                    CoroutineStart.DEFAULT,
                    new ConnectionStatusUpdate(connectionLevel, str, this.fragment, null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
