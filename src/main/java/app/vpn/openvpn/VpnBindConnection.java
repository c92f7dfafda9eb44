/*
 * Binding callback for the VPN service. On connect it converts the binder to a
 * VpnServiceInterface, stores it in the shared VpnServiceHolder, initializes ServiceHelper and
 * asks the service whether VPN permission is held. It then runs either the granted callback or the
 * denied callback. On disconnect it clears the holder, so other code reading the holder sees that
 * there is no service.
 */
package app.vpn.openvpn;

import vpncore.BinderHelper;
import kotlin.jvm.internal.Intrinsics;
import vpncore.ServiceHelper;
import vpncore.VpnServiceInterface;
import vpncore.VpnUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import kotlin.jvm.functions.Function0;

import service.VpnServiceHolder;

public final class VpnBindConnection implements ServiceConnection {
    public final Context context;
    public final Function0 onPermissionDenied;
    public final Function0 onPermissionGranted;
    public final VpnServiceHolder serviceHolder;

    public VpnBindConnection(VpnServiceHolder serviceHolder, Context context, Function0 onPermissionGranted, Function0 onPermissionDenied) {
        this.serviceHolder = serviceHolder;
        this.context = context;
        this.onPermissionGranted = onPermissionGranted;
        this.onPermissionDenied = onPermissionDenied;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Intrinsics.checkNotNullParameter(componentName, "className");
        Intrinsics.checkNotNullParameter(iBinder, "service");
        VpnServiceInterface vpnService = BinderHelper.asInterface(iBinder);
        // The holder is written before the null check, so a binder that yields no interface leaves
        // the holder holding null.
        this.serviceHolder.service = vpnService;
        if (vpnService != null) {
            try {
                ServiceHelper.initialize(this.context);
                VpnServiceInterface current = this.serviceHolder.service;
                // The service is read back from the holder rather than from the local variable. A
                // null holder or a false result from checkPermission both lead to
                // onPermissionDenied.
                if (Intrinsics.areEqual(current != null ? Boolean.valueOf(current.checkPermission(false)) : null, Boolean.TRUE)) {
                    this.onPermissionGranted.invoke();
                } else {
                    this.onPermissionDenied.invoke();
                }
            } catch (Exception e) {
                e.printStackTrace();
                VpnUtils.logException(e);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "arg0");
        // After this the holder reads null until onServiceConnected stores a new interface.
        this.serviceHolder.service = null;
    }
}
