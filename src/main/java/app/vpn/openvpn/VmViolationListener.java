/*
 * Receives StrictMode VM-policy violations and passes each one to the static
 * ViolationReporter.report method.
 */
package app.vpn.openvpn;

import kotlin.jvm.internal.Intrinsics;

import android.os.StrictMode;
import android.os.strictmode.Violation;

public final class VmViolationListener implements StrictMode.OnVmViolationListener {
    public final ViolationReporter owner;

    public VmViolationListener(ViolationReporter owner) {
        this.owner = owner;
    }

    @Override
    public final void onVmViolation(Violation violation) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        // report is static, so the owner instance only passes the null check and has no effect on
        // where the violation goes.
        ViolationReporter.report(violation);
    }
}
